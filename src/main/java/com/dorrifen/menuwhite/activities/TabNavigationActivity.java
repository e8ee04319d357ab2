/*
 * Hosts the app's main tab bar and swaps one fragment into the content area for whichever tab is
 * selected. Tabs are built from project config and core-module flags, and the fragment for each
 * tab is created on first use and then reused. Deep links are applied on resume and on new
 * intents, and the status bar is tinted as the active fragment scrolls. Coordinator callbacks from
 * the fragments log analytics and open other activities. A home "order again" click stores the
 * venue and order type, asks ReorderingViewModel to rebuild the order, and the observed result
 * starts the reordering flow with those stored values.
 */
package com.dorrifen.menuwhite.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.dorrifen.menuwhite.ErrorHelper;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback;
import com.dorrifen.menuwhite.coordinators.TabNavigationCoordinator;
import com.dorrifen.menuwhite.flows.PopupFlow;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.fragments.customtab.CustomTabFragment;
import com.dorrifen.menuwhite.fragments.discounts.RewardsTabFragment;
import com.dorrifen.menuwhite.fragments.home.HomeFragment;
import com.dorrifen.menuwhite.fragments.orderfragments.StoreFinderFragment;
import com.dorrifen.menuwhite.fragments.profile.ProfileFragment;
import com.dorrifen.menuwhite.modelenums.TabType;
import com.dorrifen.menuwhite.models.analytics.AnalyticsCustomAttributes;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.analytics.type.HomeType;
import com.dorrifen.menuwhite.models.analytics.type.ProfileType;
import com.dorrifen.menuwhite.models.analytics.type.RewardsType;
import com.dorrifen.menuwhite.utils.ConfigUtils;
import com.dorrifen.menuwhite.utils.DeepLinkUtils;
import com.dorrifen.menuwhite.utils.MenuUtils;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.viewmodels.MainViewModel;
import com.dorrifen.menuwhite.viewmodels.MainViewModelFactory;
import com.dorrifen.menuwhite.viewmodels.reordering.ReorderingViewModel;
import com.dorrifen.menuwhite.viewmodels.reordering.ReorderingViewModelFactory;
import com.dorrifen.menuwhite.views.Animation;
import com.dorrifen.menuwhite.views.custom.MenuScrollView;
import com.dorrifen.menuwhite.views.molecules.tab.TabNavigationView;
import com.dorrifen.sdk.models.OrderType;
import com.dorrifen.sdk.models.ProgramType;
import com.dorrifen.sdk.utils.Preferences;

import java.util.Locale;

public class TabNavigationActivity extends BaseActivity implements TabNavigationCoordinator,
        TabNavigationView.TabChangeListener {

    private static final String TAG = "MainViewModel";
    /**
     * Set by onRestoreInstanceState and read once in onResume, which then rebuilds the tab bar and
     * resets the flag.
     */
    private boolean isRestored = false;
    private MainViewModel viewModel;
    private ReorderingViewModel viewModelReordering;
    private BaseFragment homeTabFragment;
    private BaseFragment orderTabFragment;
    private RewardsTabFragment rewardsFragment;
    private ProfileFragment profileFragment;
    private CustomTabFragment customTabFragment;
    private AnalyticsCallback analyticsCallback;
    private TabNavigationView.TabChangeListener tabChangeListener;
    /**
     * idVenue and currentOrderType are written by onOrderAgainClickFromHome and read by the
     * reordering-success observer, so they describe the most recent "order again" click.
     */
    private int idVenue;
    private OrderType.Type currentOrderType;
    /**
     * A single sum of every dy reported to each RecyclerView scroll listener added by
     * animateStatusBarColor. It stands in for the scroll offset when computing the status bar
     * alpha.
     */
    int totalRecyclerScroll = 0; // will store the total scrolled amount

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the Application class to implement AnalyticsCallback, otherwise
        // creation fails with a ClassCastException.
        analyticsCallback =  (AnalyticsCallback) getApplicationContext();
        // Both view models are scoped to this activity through ViewModelProvider, so they survive
        // configuration changes. Their factories receive the coreModule from BaseActivity.
        viewModel = new ViewModelProvider(this,
                new MainViewModelFactory(getApplication(), coreModule))
                .get(MainViewModel.class);
        viewModelReordering = new ViewModelProvider(this,
                new ReorderingViewModelFactory(getApplication(), coreModule))
                .get(ReorderingViewModel.class);
        initViews(savedInstanceState);
        // Observers are attached after the views exist, because their callbacks touch the active
        // fragment and the progress overlay.
        observeViewModelChanges();
        if (Preferences.isFirstRun(this)) {
            Preferences.setIsFirstRun(this, false);
        }
    }

    private void observeViewModelChanges() {
        // The cast assumes the fragment currently in the container is a BaseFragment when an
        // announcement arrives.
        viewModel.showAnnouncement.observe(this, news ->
                onGoToNewsDetailsScreen((BaseFragment) getActiveFragment(), news, true));
        viewModel.showErrorMessage.observe(this, error ->
                Log.e(TAG, "Error during fetching announcement", error));
        // Called on success: logs the reorder click with the stored order type, then starts the
        // flow for the stored venue.
        viewModelReordering.getUpdateReordering().observe(this, data -> {
            viewModelReordering.logClickedReorderingLink(currentOrderType, this, getScreenName());
            startReorderingFlow(idVenue, data);
        });
        // Hides the overlay shown by onOrderAgainClickFromHome. The cast assumes the error is
        // always a VolleyError.
        viewModelReordering.getReorderingNotPossible().observe(this, error -> {
            showProgressOverlay(false);
            ErrorHelper.handleError(this, (VolleyError) error, null);
        });
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        isRestored = true;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        initUI();
    }

    /**
     * Tab order is Home, Order, Loyalty or Offers, Custom, then Profile. Home is added only when
     * the config supplies a home fragment, Order only when enabled, and Custom only for languages
     * that have a custom tab.
     */
    private void initUI() {
        tabNavigationView.setBackgroundColor(ResourceManager.getBackgroundDefault(this));
        tabNavigationView.setVisibility(View.VISIBLE);
        // The listener is registered before any tab is added or selected, so the initial selection
        // can reach onTabChanged.
        tabNavigationView.setTabChangeListener(this);
        BaseFragment homeFragment = ConfigUtils.getConfig(this).getHomeFragment();
        if (homeFragment != null) {
            tabNavigationView.addTab(TabType.HOME);
        }
        if (ConfigUtils.isOrderTabEnabled(this)) {
            tabNavigationView.addTab(TabType.ORDER);
        }
        // LOYALTY needs rewards and a program type other than the two listed. For example,
        // SURPRISE_AND_DELIGHT with rewards still gets OFFERS.
        tabNavigationView.addTab(coreModule.getProgramType() != ProgramType.CONVERT_TO_CURRENCY
                && coreModule.getProgramType() != ProgramType.SURPRISE_AND_DELIGHT &&
                coreModule.hasRewards()
                ? TabType.LOYALTY : TabType.OFFERS);
        if (ConfigUtils.hasCustomTab(Locale.getDefault().getLanguage())) {
            tabNavigationView.addTab(TabType.CUSTOM);
        }
        tabNavigationView.addTab(TabType.PROFILE);
        // Without a configured home fragment, the screen opens on ORDER.
        tabNavigationView.changeToTab(homeFragment != null
                ? TabType.HOME
                : TabType.ORDER);
        getToolbar().setVisibility(View.GONE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the extra is missing this falls back to 0, so TabType.values()[0] is selected. An
        // id outside the enum range throws ArrayIndexOutOfBoundsException.
        int tabTypeId = intent.getIntExtra("deeplink_tab_type_id", 0);
        tabNavigationView.changeToTab(TabType.values()[tabTypeId]);
        // The extra is removed so the same intent doesn't switch tabs again.
        intent.removeExtra("deeplink_tab_type_id");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a state restore the tabs are rebuilt once a brand is available. removeAllViews
        // clears the old tabs so that initUI doesn't add duplicates.
        if (isRestored && coreModule.getBrand() != null) {
            isRestored = false;
            tabNavigationView.removeAllViews();
            initUI();
        }
        handleDeepLink();
        viewModel.checkAnnouncement();
        // Delivery and foodspot order types are cleared from the cart each time this screen
        // resumes, while other order types are kept.
        OrderType order = coreModule.getCurrentOrderTypeInCart();
        if (order != null
                && (order.getType() == OrderType.Type.DELIVERY
                || order.getType() == OrderType.Type.FOODSPOT)) {
            coreModule.clearCurrentOrderTypeInCart();
        }
        MenuUtils.handleLocationPermissionOverlay(this);
        analyticsCallback.onAnalyticsReady();
    }

    @Override
    protected void handleDeepLink() {
        super.handleDeepLink();
        // onTabChanged reads the pending deep link to choose the rewards sub-tab, so the link is
        // cleared only after the switch below.
        DeepLinkUtils.DeepLink deepLink = DeepLinkUtils.getInstance().getDeepLink();
        if (deepLink != null && deepLink.getType() == DeepLinkUtils.Type.ORDER) {
            switchToTab(TabType.ORDER);
        } else if (deepLink != null && deepLink.getType() == DeepLinkUtils.Type.NEWS_LIST) {
            onGoToNews();
        } else if (deepLink != null && deepLink.getType() == DeepLinkUtils.Type.COUPONS_LIST) {
            // Coupon and offer links pick the tab from hasRewards alone, without the program-type
            // check used in initUI.
            switchToTab(coreModule.hasRewards() ? TabType.LOYALTY : TabType.OFFERS);
        } else if (deepLink != null && deepLink.getType() == DeepLinkUtils.Type.REWARDS) {
            switchToTab(TabType.LOYALTY);
        } else if (deepLink != null && deepLink.getType() == DeepLinkUtils.Type.OFFERS) {
            switchToTab(coreModule.hasRewards() ? TabType.LOYALTY : TabType.OFFERS);
        } else if (deepLink != null && deepLink.getType() == DeepLinkUtils.Type.REFERRAL_LOYALTY) {
            switchToTab(TabType.LOYALTY);
        } else if (deepLink != null && deepLink.getType() == DeepLinkUtils.Type.REFERRAL_OFFER) {
            switchToTab(TabType.LOYALTY);
        } else if (deepLink != null && deepLink.getType() == DeepLinkUtils.Type.RECEIPTS) {
            startReceiptsScreen();
        }
        DeepLinkUtils.getInstance().clearDeepLink();
    }

    /**
     * Opens receipts from a deep link and logs it like a receipts view.
     */
    private void startReceiptsScreen() {
        Intent intent = new Intent(this, ReceiptActivity.class);
        startActivity(intent);
        logReorderEvent();
    }

    /**
     * Logs VIEW_RECEIPTS with the active fragment's screen name as source page, or "" when the
     * fragment isn't a BaseFragment, and the home page as link location.
     */
    private void logReorderEvent() {
        Fragment fragment = getActiveFragment();
        String screenName = fragment instanceof BaseFragment
                ? getString(((BaseFragment) fragment).getScreenName()) : "";
        ((AnalyticsCallback) getApplicationContext()).logEventData(new EventData.Builder(ProfileType.VIEW_RECEIPTS)
                .addCustomAttribute(getString(AnalyticsCustomAttributes.SOURCE_PAGE), screenName)
                .addCustomAttribute(getString(AnalyticsCustomAttributes.LINK_LOCATION)
                        , LinkLocations.HOME_PAGE.value(getApplicationContext())).build());
    }

    /**
     * A MenuScrollView gets the scroll tint, then its first child is checked. A RecyclerView also
     * gets the tint. Any other non-null view gets a top margin of statusBarHeight (0 on
     * HomeFragment) and a bottom margin the height of the tab bar.
     */
    private void setPaddingsForContainer(View containerView) {
        if (containerView instanceof MenuScrollView) {
            animateStatusBarColor(containerView);
            containerView = ((MenuScrollView) containerView).getChildAt(0);
        }
        if (containerView instanceof RecyclerView) {
            animateStatusBarColor(containerView);
        } else {
            BaseFragment baseFragment = (BaseFragment) getActiveFragment();
            // A MenuScrollView with no children leaves containerView null, so no margins are set.
            if (containerView != null) {
                ((ViewGroup.MarginLayoutParams) containerView.getLayoutParams()).setMargins(0,
                        baseFragment instanceof HomeFragment ? 0 : statusBarHeight,
                        0,
                        getResources().getDimensionPixelSize(R.dimen.navigation_tab_height));
            }
        }
    }

    /**
     * The MenuScrollView listener is set, replacing any earlier one. addOnScrollListener adds
     * another listener on each call for the same RecyclerView.
     */
    private void animateStatusBarColor(View containerView) {
        if (containerView instanceof MenuScrollView) {
            appendStatusBarColor(containerView.getScrollY());
            ((MenuScrollView) containerView).setScrollChangedListener(
                    (scrollView, x, y, dx, dy) -> {
                        appendStatusBarColor(scrollView.getScrollY());
                    });
        } else if (containerView instanceof RecyclerView) {
            // The initial tint uses the running total, not the new list's own position.
            appendStatusBarColor(totalRecyclerScroll);
            ((RecyclerView) containerView).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalRecyclerScroll = totalRecyclerScroll + dy;
                    appendStatusBarColor(totalRecyclerScroll);
                }
            });
        }
    }

    private void appendStatusBarColor(int scrollY) {
        int headerHeight = getResources().getDimensionPixelSize(R.dimen.margin_24);
        int color = ResourceManager.getBackgroundDefault(this);
        // Alpha grows with the scroll offset, up to 96% opacity at headerHeight
        int alphaOffset = (int) ((float) Math.min(scrollY, headerHeight) / headerHeight * 0.96 * 255);
        // With headerHeight 100 px: scrollY 50 gives 0.5·0.96·255 = 122.4, which becomes 122. Any
        // scrollY of 100 or more gives 244. A negative scrollY gives a negative value, which is
        // clamped to 0.
        setStatusbarColor(ColorUtils.setAlphaComponent(color, alphaOffset < 0
                ? 0 : Math.min(alphaOffset, 255)));
    }

    @Override
    public void onTabChanged(TabType prevTab, TabType nextTab) {
        if (this.tabChangeListener != null) {
            this.tabChangeListener.onTabChanged(prevTab, nextTab);
        }
        switch (nextTab) {
            case HOME:
                if (homeTabFragment == null) {
                    // Use the home fragment which injected through project config model
                    homeTabFragment = ConfigUtils.getConfig(this).getHomeFragment();
                }
                replaceFragment(homeTabFragment, Animation.NO_ANIMATION);
                break;
            case ORDER:
                if (orderTabFragment == null) {
                    orderTabFragment = new StoreFinderFragment();
                }
                replaceFragment(orderTabFragment, Animation.NO_ANIMATION);
                break;
            // Loyalty and Offers share one RewardsTabFragment.
            case LOYALTY:
            case OFFERS:
                if (rewardsFragment == null) {
                    rewardsFragment = new RewardsTabFragment();
                }
                // A fresh Bundle is set on every visit. rewards_tab_select is true for OFFERS or
                // REFERRAL_OFFER deep links, false for any other deep link, and absent when there
                // is none.
                Bundle bundle = new Bundle();
                if (DeepLinkUtils.getInstance().getDeepLink() != null) {
                    final boolean isChecked = DeepLinkUtils.getInstance().getDeepLink().getType()
                            == DeepLinkUtils.Type.OFFERS ||
                            DeepLinkUtils.getInstance().getDeepLink().getType()
                                    == DeepLinkUtils.Type.REFERRAL_OFFER;
                    bundle.putBoolean("rewards_tab_select", isChecked);
                }
                rewardsFragment.setArguments(bundle);
                replaceFragment(rewardsFragment, Animation.NO_ANIMATION);
                break;
            case PROFILE:
                if (profileFragment == null) {
                    profileFragment = new ProfileFragment();
                }
                replaceFragment(profileFragment, Animation.NO_ANIMATION);
                break;
            case CUSTOM:
                if (customTabFragment == null) {
                    customTabFragment = new CustomTabFragment();
                }
                replaceFragment(customTabFragment, Animation.NO_ANIMATION);
                break;
            default:
                break;
        }

        // The rewards tabs get the MaterialComponents theme, and every other tab gets the
        // AppCompat one.
        setTheme(nextTab != TabType.LOYALTY && nextTab != TabType.OFFERS
                ? R.style.Theme_AppCompat_Light_NoActionBar
                : R.style.Theme_MaterialComponents_Light_NoActionBar);
    }

    @Override
    public void onFragmentsViewCreated(View containerView) {
        super.onFragmentsViewCreated(containerView);
        setPaddingsForContainer(containerView);
    }

    @Override
    public void onGoToCouponsList() {
        tabNavigationView.changeToTab(coreModule.hasRewards() ? TabType.LOYALTY : TabType.OFFERS);
    }

    @Override
    public void onGoToNews() {
        Fragment fragment = getActiveFragment();
        String screenName = fragment instanceof BaseFragment
                ? getString(((BaseFragment) fragment).getScreenName()) : "";
        final EventData eventData = new EventData.Builder(HomeType.VIEW_ALL_NEWS)
                .addCustomAttribute(Attributes.SOURCE_PAGE.value(this), screenName)
                .addCustomAttribute(Attributes.LINK_LOCATION.value(this),
                        LinkLocations.VIEW_ALL_LINK.value(this))
                .build();

        ((AnalyticsCallback) getApplicationContext()).logEventData(eventData);
        Intent intent = new Intent(this, OrderActivity.class);
        OrderFlow.NEWS.attachTo(intent);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onGoToPaymentMethods() {
        Fragment fragment = getActiveFragment();
        // Without a BaseFragment, the source page falls back to the analytics empty-screen-name
        // string.
        int title = fragment instanceof BaseFragment
                ? ((BaseFragment) fragment).getScreenName() : R.string.analytics_empty_screen_name;
        ((AnalyticsCallback) getApplicationContext())
                .logEventData(new EventData.Builder(ProfileType.VIEW_PAYMENT_METHODS)
                        .addCustomAttribute(getString(AnalyticsCustomAttributes.SOURCE_PAGE)
                                , getString(title))
                        .addCustomAttribute(getString(AnalyticsCustomAttributes.LINK_LOCATION)
                                , LinkLocations.PAYMENTS_SECTION.value(getApplicationContext()))
                        .build());
        Intent intent = new Intent(this, AuthActivity.class);
        AuthFlow.PAYMENT_METHODS.attachTo(intent);
        // The ordinal tells AuthActivity which transition animation to use.
        intent.putExtra("intent_auth_transition", Animation.ACTIVITY_SLIDE.ordinal());
        startActivity(intent);
    }

    @Override
    public void onGoToSettings() {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    @Override
    public void onGoToReceipts() {
        Fragment fragment = getActiveFragment();
        // -1 marks a missing screen name and becomes "" below, instead of being passed to
        // getString.
        int title = fragment instanceof BaseFragment
                ? ((BaseFragment) fragment).getScreenName() : -1;
        ((AnalyticsCallback) getApplicationContext())
                .logEventData(new EventData.Builder(ProfileType.VIEW_RECEIPTS)
                        .addCustomAttribute(getString(AnalyticsCustomAttributes.SOURCE_PAGE)
                                , title != -1 ? getString(title) : "")
                        .addCustomAttribute(getString(AnalyticsCustomAttributes.LINK_LOCATION)
                                , LinkLocations.RECEIPTS_SECTION.value(getApplicationContext()))
                        .build());
        startActivity(new Intent(this, ReceiptActivity.class));
    }

    @Override
    public void switchToTab(TabType tab) {
        tabNavigationView.changeToTab(tab);
    }

    /**
     * Refresh views which belong to active fragment
     */
    @Override
    public void updateActiveFragmentView() {
        // If demographic data is still needed, a popup is shown instead of refreshing. An OK
        // result re-enters this method through onActivityResult.
        if (coreModule.shouldStartDemographic()) {
            final Intent intent = new Intent(this, PopupActivity.class);
            PopupFlow.DEMOGRAPHIC_DATA.attachTo(intent);
            startActivityForResult(intent, BaseFragment.REQUEST_DEMOGRAPHIC_LOGIN_FACEBOOK_REWARD);
        } else {
            // Every added BaseFragment is refreshed, not only the visible one.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment.isAdded() && fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).onUpdateView();
                }
            }
        }
    }

    @Override
    public void goToPromotions() {
        startActivity(new Intent(this, PromotionsActivity.class));
    }

    @Override
    public void goToGeneralFeedback() {
        Intent generalFeedback = new Intent(this, SettingsActivity.class);
        generalFeedback.putExtra("intent_general_feedback", true);
        startActivity(generalFeedback);
    }

    @Override
    public void onEnterPromoCode() {
        Intent intentPromoCode = new Intent(this, PopupActivity.class);
        PopupFlow.PROMOTION_CODE.attachTo(intentPromoCode);
        startActivityForResult(intentPromoCode, BaseFragment.REQUEST_PROMO_CODE);
    }

    @Override
    public void goToOffersFilter(int sortOption, boolean hasDealsToDisplay) {
        final Intent intent = new Intent(this, PopupActivity.class);
        intent.putExtra("filter_mode", hasDealsToDisplay);
        intent.putExtra("sort_option", sortOption);
        PopupFlow.OFFERS_FILTER_OVERLAY.attachTo(intent);
        startActivityForResult(intent, BaseFragment.REQUEST_FILTER_DISCOUNTS);
    }

    @Override
    public void onGoToMenuOnSocialMedia() {
        Intent menuSocial = new Intent(this, SettingsActivity.class);
        menuSocial.putExtra("intent_follow_pages", true);
        startActivity(menuSocial);
    }

    @Override
    public void onGoToAccount() {
        ((AnalyticsCallback) getApplicationContext())
                .logEventData(new EventData.Builder(ProfileType.ACCOUNT_INFO)
                .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplicationContext()),
                        getString(R.string.analytics_profile_tab))
                .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()),
                        LinkLocations.ACCOUNT_SECTION.value(getApplicationContext()))
                .build());
        Intent intent = new Intent(this, AuthActivity.class);
        AuthFlow.ACCOUNT.attachTo(intent);
        intent.putExtra("intent_auth_transition", Animation.ACTIVITY_SLIDE.ordinal());
        startActivity(intent);
    }

    @Override
    public void registerOnTabChangedListener(TabNavigationView.TabChangeListener tabChangeListener) {
        // Holds one listener: a later registration replaces the earlier one.
        this.tabChangeListener = tabChangeListener;
    }

    @Override
    public void goToLoyaltyProgramFragment() {
        final Intent intent = new Intent(this, PopupActivity.class);
        PopupFlow.LOYALTY_PROGRAM.attachTo(intent);
        startActivityForResult(intent, BaseFragment.REQUEST_REWARD_SCREEN_FROM_LOYALTY);
    }

    @Override
    public void goToActiveOrders() {
        Intent ordersIntent = new Intent(this, OrderActivity.class);
        OrderFlow.ACTIVE_ORDERS.attachTo(ordersIntent);
        startActivity(ordersIntent);
    }

    @Override
    public void goToShareReferral() {
        startActivity(new Intent(this, ReferralsActivity.class));
    }

    @Override
    public void goToLoyalty() {
        Fragment fragment = getActiveFragment();
        String screenName = fragment instanceof BaseFragment
                ? getString(((BaseFragment) fragment).getScreenName()) : "";
        final EventData eventData = new EventData.Builder(RewardsType.VIEW_HOW_IT_WORKS)
                .addCustomAttribute(getString(AnalyticsCustomAttributes.SOURCE_PAGE), screenName)
                .addCustomAttribute(getString(AnalyticsCustomAttributes.LINK_LOCATION)
                        , LinkLocations.HOW_IT_WORKS_LINK.value(getApplicationContext()))
                .build();
        ((AnalyticsCallback) getApplicationContext()).logEventData(eventData);
        Intent intentPromoCode = new Intent(this, PopupActivity.class);
        PopupFlow.LOYALTY_PROGRAM.attachTo(intentPromoCode);
        startActivityForResult(intentPromoCode, BaseFragment.REQUEST_REWARD_SCREEN_FROM_LOYALTY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case BaseFragment.REQUEST_DEMOGRAPHIC_LOGIN_FACEBOOK_REWARD:
                    updateActiveFragmentView();
                    break;
                case BaseFragment.REQUEST_REWARD_SCREEN_FROM_LOYALTY:
                    switchToTab(TabType.LOYALTY);
                    break;
            }
        }
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onOrderAgainClickFromHome(int orderId, int idVenue, OrderType.Type currentOrderType) {
        showProgressOverlay(true);
        viewModelReordering.reordering(orderId, currentOrderType.getId());
        this.idVenue = idVenue;
        this.currentOrderType = currentOrderType;
    }
}
