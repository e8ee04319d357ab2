/*
 * Builds one home-screen coupon list. The constructor picks a big or medium image list view from
 * the config type and fills it with placeholder cards. It then observes the coupon loader's
 * LiveData and swaps in a discounts adapter when coupons arrive. HomeResolver later calls
 * updateAsync to make the loader refresh and updateView to observe again. A null or empty result
 * puts the placeholders back.
 */
package com.dorrifen.menuwhite.resolvers;

import android.content.Context;
import android.view.View;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.adapters.home.HomeDiscountsAdapter;
import com.dorrifen.menuwhite.adapters.home.HomeItemAdapter;
import com.dorrifen.menuwhite.coordinators.BaseCoordinator;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.loaders.CouponsListLoader;
import com.dorrifen.menuwhite.models.home.MenuCustomItem;
import com.dorrifen.menuwhite.utils.HomeConfig;
import com.dorrifen.menuwhite.views.components.BigImageListView;
import com.dorrifen.menuwhite.views.components.ListView;
import com.dorrifen.menuwhite.views.components.MediumImageListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Resolver that used for configuring Home coupons screen component
 */
class CouponsResolver implements BaseResolver {

    private Context context;
    private BaseFragment fragment;

    private BaseCoordinator coordinator;
    private ListView rootView;
    private HomeConfig config;

    /**
     * The fragment must already be attached, since the context is read here and the view is built
     * before the constructor returns. After that, getView never returns null.
     */
    public CouponsResolver(BaseFragment fragment, BaseCoordinator coordinator, HomeConfig config) {
        this.context = fragment.getContext();
        this.fragment = fragment;
        this.coordinator = coordinator;
        this.config = config;

        initViewsAndFetchData();
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void updateView() {
        updateData();
    }

    @Override
    public void updateAsync() {
        // This is the only resolver in this document that gives the loader a refresh request.
        // Results reach the view through the observer registered in updateData.
        CouponsListLoader.get(context).updateAsync();
    }

    /**
     * Initiate main list view element with menus list and start loading coupons
     */
    private void initViewsAndFetchData() {
        rootView = getListView();
        rootView.setMenuHeading(config.getHeading());
        rootView.setCoordinator(coordinator);
        rootView.setContentDescription(AccessibilityHandler.get().getCallback().getHomeScreenCoupons());
        rootView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getHomeScreenCouponsHeaderTitle());
        rootView.setLinkContentDescription(AccessibilityHandler.get().getCallback().getHomeScreenCouponsViewAllLink());
        // Placeholders are set before observing, so the list has content until the loader's
        // LiveData first emits.
        initiateEmptyState();
        updateData();
    }

    /**
     * Load data for main list view and dynamically adapt layout
     */
    private void updateData() {
        // Each call registers another observer tied to the fragment's view lifecycle. That happens
        // once in the constructor and again on every updateView.
        CouponsListLoader.get(context).getCoupons().observe(fragment.getViewLifecycleOwner(), couponsResponse -> {
            // An empty or missing response goes back to placeholder cards rather than hiding the
            // list.
            if (couponsResponse == null || couponsResponse.isEmpty()) {
                initiateEmptyState();

                return;
            }
            HomeDiscountsAdapter adapter = new HomeDiscountsAdapter(context, fragment, coordinator, config);
            // At most six coupons are shown. For example, 10 coupons become subList(0, 6), a view
            // of the first six, while 4 coupons are passed as they are.
            adapter.setDiscountList(!couponsResponse.isEmpty() && couponsResponse.size() > 6 ? couponsResponse.subList(0, 6): couponsResponse);
            rootView.setAdapter(adapter);
        });
        // This runs right away, not inside the observer. The top padding is the margin_16
        // dimension only when the heading is visible, otherwise 0, and the other sides keep their
        // current padding.
        rootView.setPaddingRelative(
                rootView.getPaddingStart(),
                rootView.isHeadingVisible() ? context.getResources().getDimensionPixelSize(R.dimen.margin_16) : 0,
                rootView.getPaddingEnd(),
                rootView.getPaddingBottom()
        );
    }

    /**
     * Return relative main list view by home configuration
     * @return main list view
     */
    private ListView getListView() {
        // BIG_IMAGE_LIST gives the big view, and every other type, including VENUE_LIST, gives the
        // medium one.
        return config.getType() == HomeConfig.Type.BIG_IMAGE_LIST ? new BigImageListView(context) : new MediumImageListView(context);
    }

    /**
     * Add empty card state
     */
    private void initiateEmptyState() {
        List<MenuCustomItem> customItems = new ArrayList<>();
        customItems.add(new MenuCustomItem());
        // The medium layout gets two placeholder cards and every other type gets one.
        if (config.getType() == HomeConfig.Type.MEDIUM_IMAGE_LIST) {
            customItems.add(new MenuCustomItem());
        }
        HomeItemAdapter adapter = new HomeItemAdapter(context, customItems, config.getList(), config.getType(), coordinator);
        rootView.setAdapter(adapter);
    }
}
