/*
 * Builds one home-screen news list. The constructor picks the list view type, sets heading,
 * coordinator and accessibility titles, shows placeholder cards, then observes the news loader's
 * LiveData. Each emission with items installs a news adapter, and a null or empty emission hides
 * the whole list. updateView observes again, and no async refresh is triggered from here.
 */
package com.dorrifen.menuwhite.resolvers;

import android.content.Context;
import android.view.View;

import com.google.android.gms.common.util.CollectionUtils;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.adapters.home.HomeItemAdapter;
import com.dorrifen.menuwhite.adapters.home.HomeNewsAdapter;
import com.dorrifen.menuwhite.coordinators.BaseCoordinator;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.loaders.NewsListLoader;
import com.dorrifen.menuwhite.models.home.MenuCustomItem;
import com.dorrifen.menuwhite.utils.HomeConfig;
import com.dorrifen.menuwhite.views.components.BigImageListView;
import com.dorrifen.menuwhite.views.components.ListView;
import com.dorrifen.menuwhite.views.components.MediumImageListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Resolver that used for configuring Home news screen component
 */
class NewsResolver implements BaseResolver {

    private Context context;
    private BaseFragment fragment;
    private BaseCoordinator coordinator;

    private ListView rootView;
    private HomeConfig config;

    public NewsResolver(BaseFragment fragment, BaseCoordinator coordinator, HomeConfig config) {
        this.context = fragment.getContext();
        this.fragment = fragment;
        this.coordinator = coordinator;
        this.config = config;

        // The view is fully built before the constructor returns, so getView never returns null.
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

    /**
     * Initiate main list view element with menus list and start loading news
     */
    private void initViewsAndFetchData() {
        rootView = getListView();
        rootView.setMenuHeading(config.getHeading());
        rootView.setCoordinator(coordinator);
        // Only the title and link get accessibility descriptions. No description is set on the
        // list view itself.
        rootView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getHomeScreenNewsHeaderTitle());
        rootView.setLinkContentDescription(AccessibilityHandler.get().getCallback().getHomeScreenNewsViewAllLink());
        initiateEmptyState();
        updateData();
    }

    /**
     * Load data for main list view and dynamically adapt layout
     */
    private void updateData() {
        // Each call adds another observer bound to the fragment's view lifecycle, once at
        // construction and once per updateView.
        NewsListLoader.get(context).getNews().observe(fragment.getViewLifecycleOwner(), res -> {

            // CollectionUtils.isEmpty is true for both null and empty lists. In that case the view
            // is set to GONE, so it takes no space instead of showing placeholders.
            if (CollectionUtils.isEmpty(res)) {
                setListVisible(false);
                return;
            }

            // Visibility is restored here because an earlier empty emission may have hidden the
            // list.
            setListVisible(true);
            HomeNewsAdapter adapter = new HomeNewsAdapter(context, coordinator, fragment, config);
            // All news items are passed with no size cap.
            adapter.setListOfNews(res);
            rootView.setAdapter(adapter);
        });
        // The top padding is margin_16 when the heading is visible, otherwise 0. It is applied at
        // once, before any data arrives.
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
        // The default is the reverse of the other resolvers here: only MEDIUM_IMAGE_LIST gives the
        // medium view, and every other type gives the big one.
        return config.getType() == HomeConfig.Type.MEDIUM_IMAGE_LIST ? new MediumImageListView(context) : new BigImageListView(context);
    }

    /**
     * Method for make main list view visible or hide
     * @param isVisible - visibility value
     */
    private void setListVisible(boolean isVisible){
        // GONE removes the view from layout, whereas INVISIBLE would still keep its space.
        rootView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Add empty card state
     */
    private void initiateEmptyState() {
        // These placeholder cards are what the list shows until the loader first emits. Medium
        // layouts get two and all other types get one.
        List<MenuCustomItem> customItems = new ArrayList<>();
        customItems.add(new MenuCustomItem());
        if (config.getType() == HomeConfig.Type.MEDIUM_IMAGE_LIST) {
            customItems.add(new MenuCustomItem());
        }
        HomeItemAdapter adapter = new HomeItemAdapter(context, customItems, config.getList(), config.getType(), coordinator);
        rootView.setAdapter(adapter);
    }
}
