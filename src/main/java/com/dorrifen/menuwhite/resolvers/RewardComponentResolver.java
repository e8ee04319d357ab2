/*
 * Drives the compact loyalty card that shows reward tiers and the points balance. The constructor
 * builds the card and requests tiers from the loyalty module. On success the full list is cached
 * in the core module and a trimmed copy is shown; on failure, or with no loyalty module, the card
 * is hidden. updateView reuses the cached list when it has entries and reapplies the coin image
 * and accessibility labels. The use-points button logs an analytics event before opening the
 * rewards deep link.
 */
package com.dorrifen.menuwhite.resolvers;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.facebook.FacebookSdk;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback;
import com.dorrifen.menuwhite.callbacks.ApplicationInfoCallback;
import com.dorrifen.menuwhite.coordinators.BaseCoordinator;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.models.analytics.AnalyticsCustomAttributes;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.type.RewardsType;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.views.components.RewardTiersComponent;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.modules.MenuCoreModule;

import java.util.ArrayList;
import java.util.List;

public class RewardComponentResolver implements BaseResolver {

    private Context context;
    private AnalyticsCallback analyticsCallback;
    private BaseFragment fragment;
    private BaseCoordinator coordinator;
    private RewardTiersComponent rootView;

    /**
     * Log tag for both failure messages below.
     */
    private static final String TAG = "StringResourceManager";
    private MenuCoreModule coreModule;
    /**
     * Threshold above which trimRewardTiersList cuts the list; the cut always keeps three tiers
     * from each end.
     */
    private int numberOfTiersToShow = 6;

    public RewardComponentResolver(BaseFragment fragment, BaseCoordinator coordinator) {
        this.coreModule = MenuCoreModule.get();
        this.context = fragment.getContext();
        this.analyticsCallback = fragment.getAnalyticsCallback();
        this.fragment = fragment;
        this.coordinator = coordinator;
        // Created before initViewsAndFetchData because both callbacks of the tier request write to
        // it.
        this.rootView = new RewardTiersComponent(fragment.getContext());
        initViewsAndFetchData();
        setUsePointButtonOnCLickListener();
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void updateView() {
        // An empty cached tier list triggers a refetch; otherwise the cached list is shown
        // trimmed.
        if (coreModule.getRewardTierList().isEmpty()) {
            initViewsAndFetchData();
        } else {
            // The points limit is passed only when the user has loyalty, otherwise 0. The card is
            // hidden when logged out or when there is no customer loyalty account. Unlike the
            // fetch path, this branch does not call setRewardTierEnabled, so that flag stays as
            // last set.
            rootView.setRewardTierList(trimRewardTiersList(coreModule.getRewardTierList()), coreModule.getPointsBalance(), coreModule.isRewardTierEnabled(), coreModule.hasLoyalty() ? coreModule.getPointsLimit() : 0);
            rootView.setVisibility(!coreModule.isLoggedIn() || coreModule.getCustomerAccountLoyalty() == null ? View.GONE : View.VISIBLE);
        }
        // Image and labels are reapplied on both branches, even while a refetch is still pending.
        this.rootView.setImage(BrandResourceManager.get().getAsset(context, "coin"), DrawablesUtil.iconCoin(context));
        this.rootView.setContentDescription(AccessibilityHandler.get().getCallback().getHomeScreenCompactLoyaltyCardCell());
        this.rootView.setPointsContentDescription(AccessibilityHandler.get().getCallback().getCompactLoyaltyCardPointsLabel());
        this.rootView.setUsePointsButtonContentDescription(AccessibilityHandler.get().getCallback().getCompactLoyaltyCardUseButton());

    }

    private void initViewsAndFetchData() {
        if (coreModule.getLoyaltyModule() != null) {
            // The untrimmed response list is cached before display. Later updateView calls then
            // take the cached branch and skip the request, unless the response itself had no
            // tiers.
            coreModule.getLoyaltyModule().getRewardTiers(response -> {
                final List<Integer> rewardTiersToShow = trimRewardTiersList(response.getRewardTiers());
                coreModule.setRewardTierList(response.getRewardTiers());
                rootView.setRewardTierList(rewardTiersToShow, coreModule.getPointsBalance(), coreModule.isRewardTierEnabled(), coreModule.hasLoyalty() ? coreModule.getPointsLimit() : 0);
                rootView.setVisibility(!coreModule.isLoggedIn() || coreModule.getCustomerAccountLoyalty() == null ? View.GONE : View.VISIBLE);
                rootView.setRewardTierEnabled(coreModule.showRewardTiers());

            }, error -> {
                // Any error hides the card and leaves the cache untouched, so the next updateView
                // retries if the cache is still empty.
                Log.e(TAG, "Failed to load reward tier list ");
                rootView.setVisibility(View.GONE);

            });
        } else {
            Log.e(TAG, "Failed to load reward tier list ");
            rootView.setVisibility(View.GONE);

        }
    }

    // Long lists keep only the first three and the last three tiers
    private List<Integer> trimRewardTiersList(List<Integer> list) {
        // Example: tiers [100,200,300,400,500,600,700,800] become [100,200,300,600,700,800]. A
        // list of six or fewer is returned as the same instance.
        if (list.size() > numberOfTiersToShow) {
            List<Integer> trimmedList = new ArrayList<>();
            trimmedList.addAll(list.subList(0, 3));
            trimmedList.addAll(list.subList(list.size() - 3, list.size()));
            return trimmedList;
        } else {
            return list;
        }
    }

    /**
     * Called once from the constructor. A click logs a VIEW_REWARDS event with the home tab as
     * source page and the rewards link location. It then appends "://rewards" to the application's
     * scheme and lets the coordinator open that URI. The application context must implement
     * ApplicationInfoCallback or the cast throws.
     */
    public void setUsePointButtonOnCLickListener() {
        rootView.setUsePointsButtonOnClickListener(v -> {
            analyticsCallback.logEventData(new EventData.Builder(RewardsType.VIEW_REWARDS)
                    .addCustomAttribute(context.getResources().getString(
                            AnalyticsCustomAttributes.SOURCE_PAGE), context.getResources().getString(
                            R.string.analytics_home_tab))
                    .addCustomAttribute(context.getResources().getString(AnalyticsCustomAttributes.LINK_LOCATION),
                            LinkLocations.DISCOUNT_ORDERING_CLICK_ON_REWARDS.value(context))

                    .build());
            String applicationScheme =
                    ((ApplicationInfoCallback) FacebookSdk.getApplicationContext()).getApplicationScheme();
            coordinator.onOpenConfigDeepLink(Uri.parse(applicationScheme + "://rewards"));
        });
    }
}
