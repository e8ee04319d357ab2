/*
 * Shows the home-screen rewards list section, following the same flow as the promotions section
 * but with the rewards loader and accessibility labels. Logged-in users observe the loader and see
 * up to six rewards in a discounts adapter. Logged-out users, and an empty list, get one fallback
 * item from the config list group with the heading cleared. The fallback is always drawn as a
 * big-image item, while the list view itself follows the configured type.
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
import com.dorrifen.menuwhite.loaders.RewardsListLoader;
import com.dorrifen.menuwhite.models.home.MenuCustomItem;
import com.dorrifen.menuwhite.utils.HomeConfig;
import com.dorrifen.menuwhite.views.components.BigImageListView;
import com.dorrifen.menuwhite.views.components.ListView;
import com.dorrifen.menuwhite.views.components.MediumImageListView;
import com.dorrifen.sdk.modules.MenuCoreModule;

import java.util.ArrayList;
import java.util.List;

class RewardsResolver implements BaseResolver {
    private Context context;
    private BaseFragment fragment;
    private BaseCoordinator coordinator;
    private HomeConfig config;
    private ListView rootView;

    public RewardsResolver(BaseFragment fragment, BaseCoordinator coordinator, HomeConfig config) {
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
        RewardsListLoader.get(context).updateAsync();
    }

    /**
     * Heading and labels are set before updateData, whose fallback path may clear the heading
     * again.
     */
    private void initViewsAndFetchData() {
        rootView = getListView();
        rootView.setMenuHeading(config.getHeading());
        rootView.setCoordinator(coordinator);
        rootView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getHomeScreenRewardsHeaderTitle());
        rootView.setLinkContentDescription(AccessibilityHandler.get().getCallback().getHomeScreenRewardsViewAllLink());
        updateData();
    }

    private void updateData() {
        // Login state is read only when updateData runs; a later login is picked up on the next
        // updateView.
        if (!MenuCoreModule.get().isLoggedIn()) {
            setLoggedOutOrEmptyList();
        } else {
            // Example: ten rewards keep indices 0 to 5 via subList. The heading is set back on
            // each emission so an earlier fallback does not leave it hidden.
            RewardsListLoader.get(context).getRewards().observe(fragment.getViewLifecycleOwner(), listOfRewards -> {
                final HomeDiscountsAdapter homeDiscountsAdapter = new HomeDiscountsAdapter(context, fragment, coordinator, config);
                if (!listOfRewards.isEmpty() && listOfRewards.size() > 6) {
                    listOfRewards = listOfRewards.subList(0,6);
                }
                homeDiscountsAdapter.setDiscountList(listOfRewards);
                rootView.setMenuHeading(config.getHeading());
                if (!listOfRewards.isEmpty()) {
                    rootView.setAdapter(homeDiscountsAdapter);
                } else {
                    setLoggedOutOrEmptyList();
                }
            });
        }

        // Top padding is margin_16 when the heading is visible at this moment, otherwise 0; the
        // other sides are kept.
        rootView.setPaddingRelative(
                rootView.getPaddingStart(),
                rootView.isHeadingVisible() ? context.getResources().getDimensionPixelSize(R.dimen.margin_16) : 0,
                rootView.getPaddingEnd(),
                rootView.getPaddingBottom());
    }

    private void setLoggedOutOrEmptyList() {
        List<MenuCustomItem> menuItems = new ArrayList<>();
        menuItems.add(config.getList().getGroup().getAdditionalItem());

        // Type is fixed to BIG_IMAGE_LIST here, so the fallback item uses big-image styling even
        // inside a medium-image list.
        final HomeItemAdapter homeItemAdapter = new HomeItemAdapter(
                context, menuItems, config.getList(), HomeConfig.Type.BIG_IMAGE_LIST, coordinator);
        rootView.setAdapter(homeItemAdapter);
        rootView.setMenuHeading(null);
    }

    /**
     * Any type other than BIG_IMAGE_LIST, including MEDIUM_IMAGE_LIST, gets the medium-image view.
     */
    private ListView getListView() {
        return config.getType() == HomeConfig.Type.BIG_IMAGE_LIST ? new BigImageListView(context)
                : new MediumImageListView(context);
    }
}
