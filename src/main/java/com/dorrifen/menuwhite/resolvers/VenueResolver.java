/*
 * Shows a horizontal list of nearest venues on the home screen. Construction picks a list-view
 * subclass from the config type and wires the heading, the accessibility labels and a link that
 * logs a store-finder analytics event. It then installs a spacing decoration and a placeholder
 * adapter, and subscribes to NearestVenuesListLoader. Whenever the loader's data changes, the
 * observer swaps in an adapter of at most four venues, or hides the list when there are none.
 * updateView repeats only that subscription and padding step.
 */
package com.dorrifen.menuwhite.resolvers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.adapters.home.HomeItemAdapter;
import com.dorrifen.menuwhite.adapters.home.HomeVenuesAdapter;
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback;
import com.dorrifen.menuwhite.coordinators.BaseCoordinator;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.loaders.NearestVenuesListLoader;
import com.dorrifen.menuwhite.models.analytics.AnalyticsCustomAttributes;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.analytics.type.OrderType;
import com.dorrifen.menuwhite.models.home.MenuCustomItem;
import com.dorrifen.menuwhite.utils.HomeConfig;
import com.dorrifen.menuwhite.views.components.BigImageListView;
import com.dorrifen.menuwhite.views.components.ListView;
import com.dorrifen.menuwhite.views.components.MediumImageListView;
import com.dorrifen.menuwhite.views.components.VenueListView;

import java.util.ArrayList;
import java.util.List;

class VenueResolver implements BaseResolver {
    private Context context;
    private ListView rootView;
    private BaseFragment fragment;
    private HomeConfig config;
    private BaseCoordinator coordinator;

    public VenueResolver(BaseFragment fragment, BaseCoordinator coordinator, HomeConfig config) {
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

    private void initViewsAndFetchData() {
        // The concrete view depends on the config type: BIG_IMAGE_LIST and VENUE_LIST each get
        // their own view, and any other type falls through to MediumImageListView.
        rootView = getListView(context, config.getType());
        rootView.setMenuHeading(config.getHeading());
        rootView.setCoordinator(coordinator);
        rootView.setTitleContentDescription(
                AccessibilityHandler.get().getCallback().getHomeScreenNearestTitle());
        rootView.setLinkContentDescription(
                AccessibilityHandler.get().getCallback().getHomeScreenNearestViewAllLink());
        // A link tap only logs a VIEW_STORE_FINDER event with the home-tab source page and the
        // store-finder link location. The cast requires the application object to implement
        // AnalyticsCallback, otherwise the click throws ClassCastException.
        rootView.setOnLinkClickListener(() -> {
            ((AnalyticsCallback) context.getApplicationContext()).logEventData(
                    new EventData.Builder(OrderType.VIEW_STORE_FINDER)
                            .addCustomAttribute(
                                    context.getString(AnalyticsCustomAttributes.SOURCE_PAGE),
                                    context.getString(R.string.analytics_home_tab))
                            .addCustomAttribute(
                                    Attributes.LINK_LOCATION.value(context),
                                    LinkLocations.HOME_STORE_FINDER_BUTTON.value(context))
                            .build());
        });

        // The decoration is used only for spacing: its drawable is made transparent below, and
        // getItemOffsets is overridden so that the items at each end get a wider outer gap than
        // the gaps between items.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                context,
                RecyclerView.HORIZONTAL) {

            protected boolean isRTL() {
                return context.getResources().getConfiguration().getLayoutDirection()
                        == View.LAYOUT_DIRECTION_RTL;
            }

            // The item on the start side gets margin_24 and every other item margin_6. In RTL the
            // start side is the right, so the last position gets the wide left gap instead. With 3
            // items in LTR, positions 0, 1 and 2 get left offsets of margin_24, margin_6 and
            // margin_6.
            protected int getRectLeftOffset(int size, int position) {
                if (isRTL()) {
                    return context.getResources()
                            .getDimensionPixelSize(position == size - 1
                                    ? R.dimen.margin_24
                                    : R.dimen.margin_6);
                }
                return context.getResources()
                        .getDimensionPixelSize(position == 0
                                ? R.dimen.margin_24
                                : R.dimen.margin_6);
            }

            // Mirrors the left offset. With 3 items in LTR the right offsets are margin_6,
            // margin_6 and margin_24; in RTL, position 0 gets margin_24 on its right.
            protected int getRectRightOffset(int size, int position) {
                if (isRTL()) {
                    return context.getResources()
                            .getDimensionPixelSize(position == 0
                                    ? R.dimen.margin_24
                                    : R.dimen.margin_6);
                }
                return context.getResources()
                        .getDimensionPixelSize(position == size - 1
                                ? R.dimen.margin_24
                                : R.dimen.margin_6);
            }

            @Override
            public void getItemOffsets(Rect outRect,
                                       View view,
                                       RecyclerView parent,
                                       RecyclerView.State state) {
                // The size falls back to 0 when no adapter is attached, which makes size - 1 equal
                // -1, so no position of 0 or above counts as the last item.
                int position = parent.getChildAdapterPosition(view);
                final int size = parent.getAdapter() != null
                        ? parent.getAdapter().getItemCount()
                        : 0;

                // The top gap is twice elevation_level when the heading is shown and margin_24
                // when it is not. The bottom gap is always twice elevation_level.
                outRect.top = rootView.isHeadingVisible()
                        ? context.getResources()
                        .getDimensionPixelSize(R.dimen.elevation_level) * 2
                        : context.getResources()
                        .getDimensionPixelSize(R.dimen.margin_24);
                outRect.left = getRectLeftOffset(size, position);
                outRect.right = getRectRightOffset(size, position);
                outRect.bottom = context.getResources()
                        .getDimensionPixelSize(R.dimen.elevation_level) * 2;
            }
        };
        // The transparent drawable keeps DividerItemDecoration from painting a visible line while
        // the offsets above still apply.
        dividerItemDecoration.setDrawable(new ColorDrawable(Color.TRANSPARENT));
        rootView.updateDividerItemDecoration(dividerItemDecoration);
        // The placeholder adapter is installed before the data is requested, so the list shows
        // blank cells until the loader delivers venues.
        initiateEmptyState();

        updateData();
    }

    private void updateData() {
        // The observer is tied to the fragment's view lifecycle owner, so it stops receiving
        // updates once the fragment's view is destroyed.
        NearestVenuesListLoader.get(fragment.getContext()).getVenues()
                .observe(fragment.getViewLifecycleOwner(), venues -> {
            // Null or empty data hides the whole list with GONE, so the parent keeps no space for
            // it; any later non-empty update makes it visible again.
            if (venues != null && !venues.isEmpty()) {
                setListVisible(true);
                // Only the first four venues are passed. With 7 venues, subList(0, 4) passes items
                // 0 to 3, while a list of 3 venues is passed as is. subList returns a view backed
                // by the loader's list, not a copy.
                HomeVenuesAdapter adapter =
                        new HomeVenuesAdapter(
                                fragment,
                                config,
                                venues.size() > 4
                                        ? venues.subList(0, 4)
                                        : venues,
                                coordinator);
                rootView.setAdapter(adapter);
            } else {
                setListVisible(false);
            }
        });

        // The top padding is margin_16 when a heading is shown and 0 otherwise; start, end and
        // bottom keep their current values. This runs immediately rather than inside the observer,
        // so it reflects the heading state at the time of the call.
        rootView.setPaddingRelative(rootView.getPaddingStart(),
                rootView.isHeadingVisible()
                        ? context.getResources().getDimensionPixelSize(R.dimen.margin_16)
                        : 0,
                rootView.getPaddingEnd(),
                rootView.getPaddingBottom());
    }

    private void initiateEmptyState() {
        // One blank MenuCustomItem per placeholder cell: MEDIUM_IMAGE_LIST gets two and every
        // other type gets one.
        List<MenuCustomItem> emptyMenuConfigItems = new ArrayList<>();
        emptyMenuConfigItems.add(new MenuCustomItem());
        if (config.getType() == HomeConfig.Type.MEDIUM_IMAGE_LIST) {
            emptyMenuConfigItems.add(new MenuCustomItem());
        }
        HomeItemAdapter adapter = new HomeItemAdapter(
                context,
                emptyMenuConfigItems,
                config.getList(),
                config.getType(),
                coordinator);
        rootView.setAdapter(adapter);
    }

    /**
     * Any type not matched above, including null, yields a MediumImageListView.
     */
    private ListView getListView(Context context, HomeConfig.Type type) {
        if (type == HomeConfig.Type.BIG_IMAGE_LIST) {
            return new BigImageListView(context);
        } else if (type == HomeConfig.Type.VENUE_LIST) {
            return new VenueListView(context);
        } else {
            return new MediumImageListView(context);
        }
    }

    private void setListVisible(boolean isListVisible) {
        rootView.setVisibility(isListVisible ? View.VISIBLE : View.GONE);
    }
}
