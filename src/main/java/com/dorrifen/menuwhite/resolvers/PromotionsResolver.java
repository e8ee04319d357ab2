/*
 * Shows the home-screen promotions section. A logged-out user gets a single fallback item, the
 * config list group's additional item, with the heading removed. A logged-in user gets an observer
 * on the promotions loader: each emission shows at most six promotions in a discounts adapter, or
 * the same fallback when the list is empty. The list view's type follows the config, and
 * updateAsync only asks the loader to refresh.
 */
package com.dorrifen.menuwhite.resolvers;

import android.content.Context;
import android.view.View;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.adapters.home.HomeDiscountsAdapter;
import com.dorrifen.menuwhite.adapters.home.HomeItemAdapter;
import com.dorrifen.menuwhite.coordinators.BaseCoordinator;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.loaders.PromotionListLoader;
import com.dorrifen.menuwhite.models.home.MenuCustomItem;
import com.dorrifen.menuwhite.utils.HomeConfig;
import com.dorrifen.menuwhite.views.components.BigImageListView;
import com.dorrifen.menuwhite.views.components.ListView;
import com.dorrifen.menuwhite.views.components.MediumImageListView;
import com.dorrifen.sdk.modules.MenuCoreModule;

import java.util.ArrayList;
import java.util.List;

class PromotionsResolver implements BaseResolver {
    private Context context;
    private BaseFragment fragment;
    private BaseCoordinator coordinator;
    private HomeConfig config;
    private ListView rootView;

    public PromotionsResolver(BaseFragment fragment, BaseCoordinator coordinator, HomeConfig config) {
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
        PromotionListLoader.get(context).updateAsync();
    }

    private void initViewsAndFetchData() {
        rootView = getListView();
        rootView.setMenuHeading(config.getHeading());
        rootView.setCoordinator(coordinator);
        updateData();
    }

    /**
     * Used both when logged out and when the loaded list is empty. The heading is cleared so only
     * the additional item shows, drawn with the configured list type.
     */
    private void setLoggedOutOrEmptyList() {
        List<MenuCustomItem> menuItems = new ArrayList<>();
        menuItems.add(config.getList().getGroup().getAdditionalItem());

        final HomeItemAdapter homeItemAdapter = new HomeItemAdapter(
                context, menuItems, config.getList(), config.getType(), coordinator);
        rootView.setAdapter(homeItemAdapter);
        rootView.setMenuHeading(null);
    }

    private void updateData() {
        // Login state is checked only when updateData runs, so a login that happens later is
        // picked up on the next updateView.
        if (!MenuCoreModule.get().isLoggedIn()) {
            setLoggedOutOrEmptyList();
        } else {
            // Example: nine promotions are cut to the first six by subList, which is a view of the
            // emitted list rather than a copy.
            PromotionListLoader.get(context).getPromotions().observe(fragment.getViewLifecycleOwner(), listOfPromotions -> {
                final HomeDiscountsAdapter homeDiscountsAdapter = new HomeDiscountsAdapter(context, fragment, coordinator, config);
                if (!listOfPromotions.isEmpty() && listOfPromotions.size() > 6) {
                    listOfPromotions = listOfPromotions.subList(0,6);
                }
                homeDiscountsAdapter.setDiscountList(listOfPromotions);
                // The heading is restored before the adapter is chosen, so a null heading left by
                // an earlier fallback does not stick; the empty branch then clears it again.
                rootView.setMenuHeading(config.getHeading());
                if (!listOfPromotions.isEmpty()) {
                    rootView.setAdapter(homeDiscountsAdapter);
                } else {
                    setLoggedOutOrEmptyList();
                }
            });
        }

        // Top padding follows the heading visibility at the time updateData runs: margin_16 if
        // visible, otherwise 0.
        rootView.setPaddingRelative(
                rootView.getPaddingStart(),
                rootView.isHeadingVisible() ? context.getResources().getDimensionPixelSize(R.dimen.margin_16) : 0,
                rootView.getPaddingEnd(),
                rootView.getPaddingBottom());
    }

    private ListView getListView() {
        return config.getType() == HomeConfig.Type.BIG_IMAGE_LIST ? new BigImageListView(context)
                : new MediumImageListView(context);
    }
}
