/*
 * Shows a sort-and-filter panel for offers and reports the user's choice through the abstract
 * onFinished. A DiscountTagAdapter fills a two-column staggered grid, and its callbacks keep the
 * apply button's title, its enabled state and the clear-all link in step with the current
 * selection. Each pick, apply and clear is logged through the application's AnalyticsCallback. In
 * full filter mode the panel also shows discount tag groups and a header, and copies the selected
 * filters when it opens so that closing or going back can restore them. Otherwise it offers
 * sorting only, with an "apply" button and no header.
 */
package com.dorrifen.menuwhite.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.adapters.discounts.DiscountTagAdapter;
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.analytics.type.OffersType;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.models.Discount;
import com.dorrifen.sdk.models.DiscountTag;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.resources.StringResourceParameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Subclasses decide what happens after the panel closes by implementing onFinished, which receives
 * the outcome of apply, close or back.
 */
public abstract class OffersFilterOverlay extends LinearLayout {
    private static final String TAG = "OffersFilterOverlay";

    /**
     * Sets the span count of the grid and is also the modulus that decides which column a tag
     * falls in when the divider sets horizontal margins.
     */
    private final static int COUNT_COLUMN = 2;
    private DiscountTagAdapter offerFilterAdapter;

    private RecyclerView offersFilterRecycler;

    private MenuButton filterButton;
    private MenuTextView clearAllText;
    private MenuTextView titleView;
    private MenuImageView closeButton;

    private StringResourceManager resources = StringResourceManager.get();
    private MenuCoreModule coreModule = MenuCoreModule.get();
    /**
     * Holds a copy of the selected filters taken when the panel opens in full filter mode, and
     * onBackPressed writes it back to the core module; outside that mode it is never assigned.
     */
    private List<DiscountTag> initialListFilters;
    private boolean fullFilterMode;
    private ViewGroup topLayout;
    private FrameLayout filterOverlayLayout;
    protected AnalyticsCallback analyticsCallback;

    public OffersFilterOverlay(Context context, int selectedSortOption, boolean fullFilterMode) {
        super(context);
        // The application context must implement AnalyticsCallback, or this cast throws
        // ClassCastException while the view is being built.
        analyticsCallback = (AnalyticsCallback) context.getApplicationContext();
        this.fullFilterMode = fullFilterMode;
        initViews(selectedSortOption);
    }

    /**
     * Supplies the SOURCE_PAGE attribute for every analytics event, so events from the two modes
     * can be told apart.
     */
    private String getScreenName() {
        return getContext().getString(fullFilterMode ? R.string.analytics_offers_sort_filters :
                R.string.analytics_offers_sort);
    }

    private void initViews(int selectedSortOption) {
        View offersOverlayLayout = inflate(getContext(), R.layout.overlay_offers_filter, this);

        // In full filter mode the inflated root is set to the full screen height, so the panel
        // fills the screen.
        if (fullFilterMode) {
            offersOverlayLayout.setLayoutParams(new LinearLayoutCompat.LayoutParams(
                    LayoutParams.MATCH_PARENT, Utils.getScreenHeight()));
        }

        topLayout = offersOverlayLayout.findViewById(R.id.topLayout);
        offersFilterRecycler = offersOverlayLayout.findViewById(R.id.offers_filter_recycler);
        filterButton = offersOverlayLayout.findViewById(R.id.filter_button);
        clearAllText = offersOverlayLayout.findViewById(R.id.clear_all_text);
        closeButton = offersOverlayLayout.findViewById(R.id.icon_close_overlay);
        titleView = offersOverlayLayout.findViewById(R.id.titleView);
        filterOverlayLayout = offersOverlayLayout.findViewById(R.id.filter_overlay_layout);
        filterOverlayLayout.setBackgroundColor(ResourceManager.getBackgroundPoop(getContext()));

        // Strings
        titleView.setText(resources.getString("sort_and_filter"));
        // The clear-all link shows only when there is something to clear; with no selected filters
        // and sort option 0 it is GONE, and with sort option 2 it is VISIBLE.
        clearAllText.setVisibility(coreModule.getListOfSelectedFilters().isEmpty() &&
                selectedSortOption == 0 ? GONE : VISIBLE);
        clearAllText.setText(resources.getString("clear_all"));

        clearAllText.setContentDescription(AccessibilityHandler.get().getCallback().getFilterOverlayClearAllLink());
        closeButton.setContentDescription(AccessibilityHandler.get().getCallback().getFilterOverlayCloseButton());

        closeButton.setImage(BrandResourceManager.get().getAsset(getContext(), "close"),
                DrawablesUtil.iconClose(getContext()));

        filterButton.setButtonContentDescription(AccessibilityHandler.get().getCallback().getSortApplyButton());
        // Adapter interaction
        offerFilterAdapter = new DiscountTagAdapter(getContext(), selectedSortOption, new DiscountTagAdapter.IButtonUpdateListener() {
            @Override
            public void onFilterOptionSelected(String option) {
                analyticsCallback.logEventData(new EventData.Builder(OffersType.OFFERS_SELECT_FILTER_OPTION)
                        .addCustomAttribute(Attributes.LINK_LOCATION.value(getContext()),LinkLocations.FILTER_OPTION.value(getContext()))
                        .addCustomAttribute(Attributes.SOURCE_PAGE.value(getContext()), getScreenName())
                        .addCustomAttribute(Attributes.OFFERS_FILTER_OPTION.value(getContext()), option)
                        .build());

            }

            @Override
            public void onSortOptionSelected(String selectedOption) {
                // Choosing any sort option leaves something to clear, so the link is shown without
                // checking further.
                clearAllText.setVisibility(VISIBLE);
                analyticsCallback.logEventData(new EventData.Builder(OffersType.OFFERS_SELECT_SORT_OPTION)
                        .addCustomAttribute(Attributes.LINK_LOCATION.value(getContext()),LinkLocations.SORT_OPTION.value(getContext()))
                        .addCustomAttribute(Attributes.SOURCE_PAGE.value(getContext()), getScreenName())
                        .addCustomAttribute(Attributes.OFFERS_SORT_OPTION.value(getContext()), selectedOption)
                        .build());
            }

            @Override
            public void onButtonUpdated(int sectionsCount, int selectedSections) {

                // With no sections selected the button reads "show all" and stays enabled, and the
                // link hides only if the sort is also back at 0. Otherwise the title carries
                // sectionsCount, for example 3 gives show_number with number "3", and a count of 0
                // disables the button.
                if (selectedSections == 0) {
                    filterButton.setTitle(resources.getString("show_all"));
                    filterButton.setEnabled(true);
                    if (offerFilterAdapter.getSelectedSortOption() == 0) {
                        clearAllText.setVisibility(GONE);
                    }
                } else {
                    filterButton.setTitle(resources.getString("show_number",
                            new StringResourceParameter("number", String.valueOf(sectionsCount))));

                    filterButton.setEnabled(sectionsCount != 0);
                    clearAllText.setVisibility(VISIBLE);
                }
            }
        });

        // Two columns stacked vertically; the divider decoration below assumes this same
        // COUNT_COLUMN.
        offersFilterRecycler.setLayoutManager(new StaggeredGridLayoutManager(COUNT_COLUMN, StaggeredGridLayoutManager.VERTICAL));
        offersFilterRecycler.setAdapter(offerFilterAdapter);
        offersFilterRecycler.addItemDecoration(getItemDividerDecoration());
        offersFilterRecycler.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));

        // The copy made with new ArrayList keeps the snapshot separate from the core module's
        // list, so later selections do not change it. The button's first state follows the same
        // rule as onButtonUpdated: no tags means "show all" and enabled; otherwise it shows the
        // filtered discount count and is disabled when that count is 0.
        if (fullFilterMode) {
            topLayout.setVisibility(VISIBLE);
            topLayout.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
            List<Discount> discounts = coreModule.getListOfFilteredPromotionsAndCoupons();
            initialListFilters = coreModule.getListOfSelectedFilters() == null ? new ArrayList<>() :
                    new ArrayList<DiscountTag>(coreModule.getListOfSelectedFilters());
            int discountsCount = discounts == null ? 0 : discounts.size();
            int discountTagsCount = initialListFilters == null ? 0 : initialListFilters.size();
            filterButton.setTitle(discountTagsCount == 0 ? resources.getString("show_all") :
                    resources.getString("show_number",
                            new StringResourceParameter("number", String.valueOf(discountsCount))));
            if (discountTagsCount != 0) {
                filterButton.setEnabled(discountsCount != 0);
            } else {
                filterButton.setEnabled(true);
            }
            // Clearing logs the event first, then hides the link and asks the adapter to clear its
            // selections; the adapter's onButtonUpdated callback then resets the button.
            clearAllText.setOnClickListener((view) -> {
               analyticsCallback.logEventData(new EventData.Builder(OffersType.OFFERS_CLEAR_FILTERS_SORT)
                       .addCustomAttribute(Attributes.LINK_LOCATION.value(getContext()),LinkLocations.CLEAR_FILTERS_SORT.value(getContext()))
                       .addCustomAttribute(Attributes.SOURCE_PAGE.value(getContext()), getScreenName())
                       .build());
               clearAllText.setVisibility(GONE);
                offerFilterAdapter.clearAllSelectedItems();
            });

            // The close icon acts as back, so the snapshot taken at open is restored.
            closeButton.setOnClickListener((view) -> {
                onBackPressed();
            });
            offerFilterAdapter.setDiscountTagGroups(coreModule.getListOfDiscountTagGroup(), fullFilterMode);
        } else {
            // Sort-only mode passes an empty group list, so no filter tags are added to the grid.
            filterButton.setTitle(resources.getString("apply"));
            topLayout.setVisibility(GONE);
            offerFilterAdapter.setDiscountTagGroups(Collections.emptyList(), fullFilterMode);
        }


        // The event type and link location depend on the mode. onFinished reports whether the core
        // module now holds any selected filters, with isBack false and the adapter's current sort
        // option.
        filterButton.setOnClickListener((view) -> {
            analyticsCallback.logEventData(new EventData.Builder(fullFilterMode ? OffersType.OFFERS_APPLY_FILTERS_SORT
                    : OffersType.OFFERS_APPLY_SORT)
                    .addCustomAttribute(Attributes.LINK_LOCATION.value(getContext()), fullFilterMode ?
                            LinkLocations.APPLY_FILTERS_SORT.value(getContext()) : LinkLocations.APPLY_SORT.value(getContext()))
                    .addCustomAttribute(Attributes.SOURCE_PAGE.value(getContext()), getScreenName())
                    .build());
            onFinished(!coreModule.getListOfSelectedFilters().isEmpty(), false, offerFilterAdapter.getSelectedSortOption());
        });
    }

    /**
     * The divider draws nothing, because its drawable is transparent, and is used only for its
     * item offsets. Each SECTION_OPTION item gets a top offset of margin_8 when the two items
     * before it are also options, and margin_24 otherwise. Its bottom offset is 0 when the next
     * item is an option, and margin_24 when it is not.
     */
    private DividerItemDecoration getItemDividerDecoration() {
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Offsets are reset for every item, so views that are not options and are recycled
                // carry no leftover spacing.
                outRect.setEmpty();

                if (offerFilterAdapter.getViewType(position) == DiscountTagAdapter.ViewType.SECTION_OPTION) {
                    boolean isMiddle = position > 1
                            && offerFilterAdapter.getViewType(position - 1) == DiscountTagAdapter.ViewType.SECTION_OPTION
                            && offerFilterAdapter.getViewType(position - 2) == DiscountTagAdapter.ViewType.SECTION_OPTION;

                    boolean hasNextOption = position + 1 < offerFilterAdapter.getItemCount()
                            && offerFilterAdapter.getViewType(position + 1) == DiscountTagAdapter.ViewType.SECTION_OPTION;

                    outRect.top = isMiddle ? getResources().getDimensionPixelSize(R.dimen.margin_8) :
                            getResources().getDimensionPixelSize(R.dimen.margin_24);
                    outRect.bottom = hasNextOption ? 0 : getResources().getDimensionPixelSize(R.dimen.margin_24);

                    // The column comes from the tag's own position, not the adapter position; tag
                    // position 3 gives 3 % 2 = 1, so left is margin_24 and right is margin_4,
                    // while an even position gets the mirror.
                    int indexPosition = offerFilterAdapter.getDataList().get(position).getDiscountTag().getPosition() % COUNT_COLUMN;

                    outRect.left = getResources().getDimensionPixelSize(indexPosition == 1 ? R.dimen.margin_24 : R.dimen.margin_4);
                    outRect.right = getResources().getDimensionPixelSize(indexPosition == 0 ? R.dimen.margin_24 : R.dimen.margin_4);
                }

                // In sort-only mode the last item, of any type, gets a margin_90 bottom, which
                // replaces any bottom set above.
                if (!fullFilterMode && position == offerFilterAdapter.getItemCount() - 1) {
                    outRect.bottom = getResources().getDimensionPixelSize(R.dimen.margin_90);
                }
            }
        };
        divider.setDrawable(new ColorDrawable(Color.TRANSPARENT));

        return divider;
    }

    /**
     * Puts the snapshot back into the core module and reruns filtering with it before calling
     * onFinished with isBack true. The sort option passed is the adapter's current one, not the
     * one the panel opened with.
     */
    public void onBackPressed() {
        coreModule.setListOfSelectedFilters(initialListFilters);
        coreModule.filterListOfPromotionsAndCoupons(initialListFilters);
        onFinished(false, true, offerFilterAdapter.getSelectedSortOption());
    }

    public abstract void onFinished(boolean hasSelectedFilters, boolean isBack, int sortOption);

}
