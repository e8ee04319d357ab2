/*
 * Builds the whole home screen from the array returned by ConfigUtils.getHomeConfig. Each entry
 * with a type is turned into a component resolver, and the resolvers are kept in config order.
 * getViews builds them and stacks their views in a vertical LinearLayout. updateViews and
 * updateViewsAsync then fan out to every resolver. The loyalty points header is handled apart from
 * the list: it is attached straight to the HomeFragment's main container and updated before the
 * other components.
 */
package com.dorrifen.menuwhite.resolvers;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.activities.BaseActivity;
import com.dorrifen.menuwhite.coordinators.BaseCoordinator;
import com.dorrifen.menuwhite.coordinators.TabNavigationCoordinator;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.fragments.home.HomeFragment;
import com.dorrifen.menuwhite.models.home.MenuListGroup;
import com.dorrifen.menuwhite.utils.ConfigUtils;
import com.dorrifen.menuwhite.utils.HomeConfig;
import com.dorrifen.menuwhite.views.custom.MenuScrollView;
import com.dorrifen.sdk.modules.MenuCoreModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Resolver that used for configuring Home screen and provides only root container
 * On updateViewsAsync it starts load data for all components on screen
 * On updateViews it configure and present components with updated data
 */
public class HomeResolver {

    private Context context;
    private BaseFragment fragment;
    private BaseCoordinator coordinator;
    /**
     * The order here is the top-to-bottom order on screen, because getViews adds views in list
     * order.
     */
    private List<BaseResolver> resolvers;

    /**
     * This resolver is kept outside the list because its view goes into the fragment's own
     * container, not the LinearLayout returned by getViews.
     */
    private LoyaltyPointsHeaderResolver loyaltyPointsHeaderResolver;

    public HomeResolver(BaseFragment fragment, BaseCoordinator coordinator) {
        this.context = fragment.getContext();
        this.fragment = fragment;
        this.coordinator = coordinator;
        resolvers = new ArrayList<>();
    }

    /**
     * Provide root views. It returns LinearLayout that used for dynamically add all components views
     */
    public View getViews() {
        // loadData appends to the list and never clears it. Each getViews call therefore creates
        // resolvers again, and for a loyalty header entry it also adds another header view to the
        // container.
        loadData();
        LinearLayout rootView = new LinearLayout(fragment.getContext());
        rootView.setOrientation(LinearLayout.VERTICAL);
        for(BaseResolver resolver: resolvers) {
            rootView.addView(resolver.getView());
        }
        // The only padding on the stack is margin_24 at the bottom.
        rootView.setPaddingRelative(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.margin_24));

        return rootView;
    }

    /**
     * Method that starts update all components to present up to date data
     */
    public void updateViews() {
        // The header is refreshed first, then each component in screen order, and finally the
        // status bar is set to transparent.
        if (loyaltyPointsHeaderResolver != null) {
            loyaltyPointsHeaderResolver.updateView();
        }
        for(BaseResolver resolver: resolvers) {
            resolver.updateView();
        }
        ((BaseActivity) fragment.requireActivity()).setStatusbarColor(Color.TRANSPARENT);
    }

    /**
     * Method for start all components initial data loading
     */
    public void updateViewsAsync() {
        // Resolvers that don't override updateAsync inherit the empty default, so this only
        // reaches the ones that do, such as the coupon list.
        if (loyaltyPointsHeaderResolver != null) {
            loyaltyPointsHeaderResolver.updateAsync();
        }
        for(BaseResolver resolver: resolvers) {
            resolver.updateAsync();
        }
    }

    /**
     * Load and parse components by type with defined callback routes
     * Register all and add relative to fragment type rewards header component
     */
    private void loadData() {
        // Entries with a null type are dropped first, because switching on a null enum would throw
        // a NullPointerException. Types not listed in the switch add nothing.
        for (HomeConfig config : Arrays.stream(ConfigUtils.getHomeConfig(fragment.getContext())).filter(config -> config.getType() != null).collect(Collectors.toList())) {
            switch (config.getType()) {
                case HERO:
                    resolvers.add(new HeroResolver(fragment, coordinator, config));
                    break;
                case REFERRAL_SHARE:
                    resolvers.add(new ReferralShareResolver(fragment, coordinator, config));
                    break;
                case VENUE_LIST:
                case BIG_IMAGE_LIST:
                case MEDIUM_IMAGE_LIST:
                    // The branches are tested in order and the first match wins. A RESOURCE group
                    // used for COUPONS gives a CouponsResolver, while a CUSTOM group gives
                    // CustomItemsResolver whatever its use. A missing list or group, or a
                    // combination not listed, adds no component.
                    if (config.getList() != null && config.getList().getGroup() != null && config.getList().getGroup().getType() == MenuListGroup.Type.RESOURCE && config.getList().getGroup().getUse() == MenuListGroup.Use.VENUES) {
                        resolvers.add(new VenueResolver(fragment, coordinator, config));
                    } else if (config.getList() != null && config.getList().getGroup() != null && config.getList().getGroup().getType() == MenuListGroup.Type.RESOURCE && config.getList().getGroup().getUse() == MenuListGroup.Use.COUPONS) {
                        resolvers.add(new CouponsResolver(fragment, coordinator, config));
                    } else if (config.getList() != null && config.getList().getGroup() != null && config.getList().getGroup().getType() == MenuListGroup.Type.RESOURCE && config.getList().getGroup().getUse() == MenuListGroup.Use.REWARDS) {
                        resolvers.add(new RewardsResolver(fragment, coordinator, config));
                    } else if (config.getList() != null && config.getList().getGroup() != null && config.getList().getGroup().getType() == MenuListGroup.Type.RESOURCE && config.getList().getGroup().getUse() == MenuListGroup.Use.NEWS) {
                        resolvers.add(new NewsResolver(fragment, coordinator, config));
                    } else if (config.getList() != null && config.getList().getGroup() != null && config.getList().getGroup().getType() == MenuListGroup.Type.RESOURCE && config.getList().getGroup().getUse() == MenuListGroup.Use.PROMOTIONS) {
                        resolvers.add(new PromotionsResolver(fragment, coordinator, config));
                    } else if (config.getList() != null && config.getList().getGroup() != null && config.getList().getGroup().getType() == MenuListGroup.Type.CUSTOM) {
                        resolvers.add(new CustomItemsResolver(fragment, coordinator, config));
                    } else if (config.getList() != null && config.getList().getGroup() != null && config.getList().getGroup().getType() == MenuListGroup.Type.RESOURCE && config.getList().getGroup().getUse() == MenuListGroup.Use.OFFERS) {
                        resolvers.add(new OffersResolver(fragment, coordinator, config));
                    }

                    break;
                case POWERED_BY_MENU:
                    // This resolver is built from the context alone and gets no config or
                    // coordinator.
                    resolvers.add(new PoweredByMenuResolver(context));
                    break;
                case TEXT_VIEW:
                    resolvers.add(new TextViewResolver(fragment, coordinator, config));
                    break;
                case LOYALTY_POINTS_HEADER:
                    // The header is created only for a HomeFragment whose main container exists
                    // and when MenuCoreModule reports rewards. Otherwise the entry is skipped.
                    if (fragment instanceof HomeFragment) {
                        final RelativeLayout homeMainContainer = ((HomeFragment) fragment).getHomeMainContainer();
                        if (homeMainContainer != null && MenuCoreModule.get().hasRewards()) {
                            ((BaseActivity) fragment.requireActivity()).setStatusbarColor(Color.TRANSPARENT);
                            // A click opens the loyalty screen only when the coordinator is a
                            // TabNavigationCoordinator. With any other coordinator the click does
                            // nothing.
                            loyaltyPointsHeaderResolver = new LoyaltyPointsHeaderResolver(context, () ->{
                                if (coordinator instanceof TabNavigationCoordinator)
                                    ((TabNavigationCoordinator)coordinator).goToLoyalty();
                            }
                            );
                            // The fragment's scroll view is passed to the header component before
                            // the header is added to the main container, and the value is not
                            // checked for null.
                            final MenuScrollView menuScrollView = ((HomeFragment) fragment).getMenuScrollView();
                            loyaltyPointsHeaderResolver.setMenuScrollView(menuScrollView);
                            homeMainContainer.addView(loyaltyPointsHeaderResolver.getView());
                        }
                    }
                    break;
                case RECEIPT_LIST:
                    resolvers.add(new ReceiptResolver(fragment, coordinator, config));
                    break;
                case CURRENCY_BALANCE:
                    // This uses the same click rule as the header: navigation to loyalty happens
                    // only through a TabNavigationCoordinator.
                    resolvers.add(new CurrencyBalanceResolver(fragment, () ->{
                        if (coordinator instanceof TabNavigationCoordinator)
                            ((TabNavigationCoordinator)coordinator).goToLoyalty();
                    }, config));
                    break;
                case REWARD_TIER:
                    // Unlike the other components, this one is created without the config entry.
                    resolvers.add(new RewardComponentResolver(fragment, coordinator));
                    break;
                case BASE_REWARD:
                    resolvers.add(new BaseRewardResolver(fragment, () ->{
                        if (coordinator instanceof TabNavigationCoordinator)
                            ((TabNavigationCoordinator)coordinator).goToLoyalty();
                    }, config));
                    break;
            }
        }
    }

}
