/*
 * Shows a home-screen list whose items come straight from the config rather than from a loader.
 * The constructor picks the list view type, sets heading and coordinator, and attaches an adapter
 * built from a copy of the config's group items. Later updates only ask the list to redraw the
 * same data.
 */
package com.dorrifen.menuwhite.resolvers;

import android.content.Context;
import android.view.View;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.adapters.home.HomeItemAdapter;
import com.dorrifen.menuwhite.coordinators.BaseCoordinator;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.models.home.MenuCustomItem;
import com.dorrifen.menuwhite.utils.HomeConfig;
import com.dorrifen.menuwhite.views.components.BigImageListView;
import com.dorrifen.menuwhite.views.components.ListView;
import com.dorrifen.menuwhite.views.components.MediumImageListView;

import java.util.ArrayList;

/**
 * Resolver that used for configuring Home custom items screen component
 */
class CustomItemsResolver implements BaseResolver {

    private Context context;
    private ListView rootView;
    private HomeConfig config;
    private BaseCoordinator coordinator;

    /**
     * Unlike the loader-backed resolvers, the fragment itself is not kept, because nothing is
     * observed.
     */
    public CustomItemsResolver(BaseFragment fragment, BaseCoordinator coordinator, HomeConfig config) {
        this.context = fragment.getContext();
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
        // The config is not read again. Only the existing adapter's data is redrawn, and
        // updateAsync stays the default no-op.
        rootView.notifyDataSetChanged();
    }

    /**
     * Initiate main list view element with menus list
     */
    private void initViewsAndFetchData() {
        rootView = getListView();
        rootView.setMenuHeading(config.getHeading());
        rootView.setCoordinator(coordinator);
        initData();
    }

    /**
     * Initiate data for main list view and dynamically adapt layout
     */
    private void initData() {
        // The items are copied into a new ArrayList when list, group and items are all present. If
        // any of the three is null, null is handed to the adapter instead.
        ArrayList<MenuCustomItem> list = config.getList() != null &&  config.getList().getGroup() != null && config.getList().getGroup().getItems() != null ? new ArrayList<>(config.getList().getGroup().getItems()) : null;
        HomeItemAdapter adapter = new HomeItemAdapter(context, list , config.getList(), config.getType(), coordinator);
        rootView.setAdapter(adapter);
        // The top padding is margin_16 when the heading is visible, otherwise 0, and the other
        // sides are unchanged.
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
        // BIG_IMAGE_LIST gives the big view, and any other type gives the medium one.
        return config.getType() == HomeConfig.Type.BIG_IMAGE_LIST ? new BigImageListView(context) : new MediumImageListView(context);
    }

}
