/*
 * Builds the home-screen offers section. It picks a big- or medium-image list view from the config
 * and fills it with placeholder rows, then observes the offers loader's live list. Each non-empty
 * emission swaps in a discounts adapter; a null or empty list hides the whole section. updateAsync
 * asks the loader to refresh, which feeds the same observer, while each updateView registers
 * another observation. Tapping the heading's view-all link logs an analytics event only when that
 * link points to the offers deep link.
 */
package com.dorrifen.menuwhite.resolvers;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.facebook.FacebookSdk;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.adapters.home.HomeDiscountsAdapter;
import com.dorrifen.menuwhite.adapters.home.HomeItemAdapter;
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback;
import com.dorrifen.menuwhite.coordinators.BaseCoordinator;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.loaders.OffersListLoader;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.analytics.type.OffersType;
import com.dorrifen.menuwhite.models.home.MenuCustomItem;
import com.dorrifen.menuwhite.utils.DeepLinkUtils;
import com.dorrifen.menuwhite.utils.HomeConfig;
import com.dorrifen.menuwhite.views.components.BigImageListView;
import com.dorrifen.menuwhite.views.components.ListView;
import com.dorrifen.menuwhite.views.components.MediumImageListView;

import java.util.ArrayList;
import java.util.List;

public class OffersResolver implements BaseResolver {
    private Context context;
    private BaseFragment fragment;
    private BaseCoordinator coordinator;
    private HomeConfig config;
    /**
     * Cast from the application context, so the application class must implement AnalyticsCallback
     * or the constructor throws ClassCastException. It is assigned after initViewsAndFetchData,
     * which works because the link listener reads it only when clicked.
     */
    private AnalyticsCallback analyticsCallback;
    private ListView rootView;

    public OffersResolver(BaseFragment fragment, BaseCoordinator coordinator, HomeConfig config) {
        this.context = fragment.getContext();
        this.fragment = fragment;
        this.coordinator = coordinator;
        this.config = config;
        initViewsAndFetchData();
        analyticsCallback = (AnalyticsCallback) context.getApplicationContext();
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
        OffersListLoader.get(context).updateAsync();
    }

    /**
     * The list view must exist before the heading, labels and link listener are set on it. The
     * placeholder adapter is installed before updateData so rows are shown until the loader emits.
     */
    private void initViewsAndFetchData() {
        rootView = getListView();
        rootView.setMenuHeading(config.getHeading());
        rootView.setCoordinator(coordinator);
        rootView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getHomeScreenOffersHeaderTitle());
        rootView.setLinkContentDescription(AccessibilityHandler.get().getCallback().getHomeScreenOffersViewAllLink());
        rootView.setOnLinkClickListener(() -> {
            // An event is logged only when the heading has a link with an action whose href maps
            // to the OFFERS deep-link type; any other link, or none, produces no event. The event
            // records the view-all link location and the home tab as source page.
            if (config.getHeading().getLink() != null && config.getHeading().getLink().getAction() != null
                    && DeepLinkUtils.Type.toType(Uri.parse(config.getHeading().getLink().getAction().getActionHref()))
                    == DeepLinkUtils.Type.OFFERS) {
                analyticsCallback.logEventData(new EventData.Builder(OffersType.VIEW_OFFERS)
                        .addCustomAttribute(Attributes.LINK_LOCATION.value(FacebookSdk.getApplicationContext()),
                                LinkLocations.VIEW_ALL_LINK.value(FacebookSdk.getApplicationContext()))
                        .addCustomAttribute(Attributes.SOURCE_PAGE.value(FacebookSdk.getApplicationContext()),
                                context.getString(getScreenName()))
                        .build());
            }

        });
        initiateEmptyState();
        updateData();
    }

    /**
     * Source page reported by the view-all event; it is always the home tab string.
     */
    private int getScreenName() {
        return R.string.analytics_home_tab;
    }

    private void updateData() {
        // The observer is tied to the fragment's view lifecycle. Each non-empty emission builds a
        // fresh adapter rather than updating the current one.
        OffersListLoader.get(context).getOffers().observe(fragment.getViewLifecycleOwner(), listOfDiscounts -> {
            if (listOfDiscounts != null && !listOfDiscounts.isEmpty()) {
                setListVisible(true);
                final HomeDiscountsAdapter homeDiscountsAdapter =
                        new HomeDiscountsAdapter(context, fragment, coordinator, config);
                homeDiscountsAdapter.setDiscountList(listOfDiscounts);
                rootView.setAdapter(homeDiscountsAdapter);
            } else {
                setListVisible(false);
            }
        });

        // Top padding is the margin_16 dimension when the heading is visible and 0 otherwise, read
        // at the moment updateData runs; start, end and bottom padding are kept.
        rootView.setPaddingRelative(
                rootView.getPaddingStart(),
                rootView.isHeadingVisible() ? context.getResources().getDimensionPixelSize(R.dimen.margin_16) : 0,
                rootView.getPaddingEnd(),
                rootView.getPaddingBottom());
    }

    /**
     * BIG_IMAGE_LIST gives a big-image view; every other type, including MEDIUM_IMAGE_LIST, gets
     * the medium-image view.
     */
    private ListView getListView() {
        return config.getType() == HomeConfig.Type.BIG_IMAGE_LIST ? new BigImageListView(context)
                : new MediumImageListView(context);
    }

    // Shows placeholder items until the offers are loaded
    private void initiateEmptyState() {
        // Big-image lists get one placeholder and medium-image lists two, each an empty
        // MenuCustomItem drawn through HomeItemAdapter with the configured type.
        List<MenuCustomItem> menuItems = new ArrayList<>();
        menuItems.add(new MenuCustomItem());
        if (config.getType() == HomeConfig.Type.MEDIUM_IMAGE_LIST) {
            menuItems.add(new MenuCustomItem());
        }
        final HomeItemAdapter homeItemAdapter = new HomeItemAdapter(
                context, menuItems, config.getList(), config.getType(), coordinator);
        rootView.setAdapter(homeItemAdapter);
    }

    private void setListVisible(boolean visible) {
        rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
