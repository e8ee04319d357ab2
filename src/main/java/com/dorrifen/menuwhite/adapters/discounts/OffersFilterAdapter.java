package com.dorrifen.menuwhite.adapters.discounts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.CollectionUtils;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.views.molecules.item.ItemFilter;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.models.DiscountTag;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.resources.StringResourceManager;

import java.util.ArrayList;
import java.util.List;

/**
 Filter Adapter to create recycler view that holds all offer filter components.
 - this adapter will create filter component and add it to recycler view, the filter and sort elements
 will always be the first filters and then the item and more filter views
 **/

public class OffersFilterAdapter extends RecyclerView.Adapter<OffersFilterAdapter.ViewHolder> {

    public interface Listener {
        void onSortFilterClick(int sortOption);
        void onFilterClick(int sortOption);
        void onRemoveTagClick(DiscountTag discountTag);

        void onAccessibleTagClicked(DiscountTag discountTag);
    }

    private MenuCoreModule coreModule;
    private BrandResourceManager brandResourceManager;
    private StringResourceManager resources = StringResourceManager.get();
    private Listener listener;
    private Context context;
    private List<DiscountTag> listOfDiscountTags;
    private List<DiscountTag> listOfAccessibleDiscountTags;
    private List<Data> dataList;
    private int sortOption;
    /**
     * Four is the threshold for showing the more filters chip, compared against the number of tag
     * chips that setDataList would produce.
     */
    private final int MINIMUM_AMOUNT_OF_FILTERS = 4;

    public OffersFilterAdapter(Context context, Listener listener) {
        coreModule = MenuCoreModule.get();
        brandResourceManager = BrandResourceManager.get();
        this.context = context;
        this.listener = listener;
    }

    public int getSortOption() {
        return sortOption;
    }

    /**
     holds information of the item view to be created its type and
     discount tag data to display the filter name and tags
     **/
    public class Data {
        private ViewType viewType;
        public DiscountTag discountTag;

        public Data(ViewType viewType) {
            this.viewType = viewType;
        }

        public Data(ViewType viewType, DiscountTag discountTag) {
            this.viewType = viewType;
            this.discountTag = discountTag;
        }

        public DiscountTag getDiscountTag() {
            return discountTag;
        }

        public Data setDiscountTag(DiscountTag discountTag) {
            this.discountTag = discountTag;
            return this;
        }
    }

    public void setListOfAccessibleTags(List<DiscountTag> listOfDiscountTags) {
        this.listOfAccessibleDiscountTags = listOfDiscountTags;
        setDataList();
        notifyDataSetChanged();
    }

    /**
     set the list of tags to be made into filters
     * @param validTags the tags to be used
     * @param sortOption the type of sort that will affect these tags
     */
    public void setListOfDiscountTags(List<DiscountTag> validTags, int sortOption) {
        this.listOfDiscountTags = validTags;
        this.sortOption = sortOption;
        setDataList();
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the rows from scratch in a fixed order: the filter button (only when discount tag
     * groups exist), the sort button, the non accessible tags, the accessible tags, then the more
     * filters chip. listOfDiscountTags must be set before this runs, because it is iterated
     * without a null check.
     */
    private void setDataList() {
        dataList = new ArrayList<>();

        // The filter button row exists only when discount tag groups exist, so the sort button
        // sits at position 0 or 1 depending on that.
        if (!CollectionUtils.isEmpty(coreModule.getListOfDiscountTagGroup())) {
            dataList.add(new Data(ViewType.FILTER));
        }
        dataList.add(new Data(ViewType.SORT));

        // Counts tags that are not in the accessible list; the count is zero whenever the
        // accessible list is empty.
        int uniqueFilters = getUniqueFilters();
        // Creates all the non accessible discount tags if any
        for (DiscountTag discountTag : listOfDiscountTags) {
            // With accessible tags present, any tag also in that list is skipped here so that it
            // appears once, as an accessible chip further down; without them, every tag becomes a
            // plain item.
            if (!CollectionUtils.isEmpty(listOfAccessibleDiscountTags)) {
                if (!listOfAccessibleDiscountTags.contains(discountTag)) {
                    dataList.add(new Data(ViewType.ITEM, discountTag));
                    continue;
                }
            } else {
                dataList.add(new Data(ViewType.ITEM, discountTag));
            }
        }
        // Creates all the accessible discount tags if any
        if (!CollectionUtils.isEmpty(listOfAccessibleDiscountTags)) {
            for (DiscountTag discountTag : listOfAccessibleDiscountTags) {
                dataList.add(new Data(ViewType.ACCESSIBLE_ITEM, discountTag));
            }
        }
        // With accessible tags, the threshold counts accessible tags plus the non accessible ones:
        // for example 2 accessible and 2 others gives 4 and adds the more filters chip. Without
        // accessible tags, only the size of the plain tag list is compared.
        if (!CollectionUtils.isEmpty(listOfAccessibleDiscountTags)) {
            if (listOfAccessibleDiscountTags.size() + uniqueFilters >= MINIMUM_AMOUNT_OF_FILTERS) {
                dataList.add(new Data(ViewType.MORE_FILTERS));
            }
        } else {
            if (listOfDiscountTags.size() >= MINIMUM_AMOUNT_OF_FILTERS) {
                dataList.add(new Data(ViewType.MORE_FILTERS));
            }
        }
    }

    /**
     Filters out unique non accessible tags to be shown that are not accessible
     @return the number of tags that are unique to the accessible tags
      */
    public int getUniqueFilters() {
        int i = 0;
        for (DiscountTag discountTag : listOfDiscountTags) {
            if (!CollectionUtils.isEmpty(listOfAccessibleDiscountTags)) {
                if (!listOfAccessibleDiscountTags.contains(discountTag)) {
                    i++;
                }
            }
        }
        return i;
    }

    @Override
    public OffersFilterAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type integer is the enum ordinal produced by getItemViewType, so reordering
        // ViewType constants changes which value maps to which view but stays consistent between
        // the two methods.
        ViewType type = ViewType.values()[viewType];
        switch (type) {
            case FILTER:
                return new ViewHolder(getFilterView());
            case SORT:
                return new ViewHolder(getSortView());
            case MORE_FILTERS:
                return new ViewHolder(getMoreFiltersView());
            // ITEM and ACCESSIBLE_ITEM both fall through to the plain item view; they differ only
            // in how they are bound.
            default:
                return new ViewHolder(getItemView());
        }
    }

    /**
     @return a sort component so the adapter can create a view of its type
     */
    private View getSortView() {
        return new ItemFilter(context);
    }

    /**
     @return an item filter so the adapter can create a view of the same type
     */
    private View getItemView() {
        return new ItemFilter(context);
    }

    /**
     Creates a customized filter with the filter icon and the text filters,
     hidden when there are no discount tag groups
     @return the filter component to be used
     */
    private View getFilterView() {
        ItemFilter itemFilter = new ItemFilter(context);
        itemFilter.setContentDescription(AccessibilityHandler.get().getCallback().getOffersItemFilterButton());
        itemFilter.setContainerPadding(context.getResources().getDimensionPixelSize(R.dimen.margin_9), context.getResources().getDimensionPixelSize(R.dimen.margin_7));
        // The button is still returned, but hidden, when there are no tag groups, so the adapter
        // always receives a view.
        if (CollectionUtils.isEmpty(coreModule.getListOfDiscountTagGroup())) {
            itemFilter.setVisibility(View.GONE);
            return itemFilter;
        }
        itemFilter.setTagImage(brandResourceManager.getAsset(context, "filter_16"), DrawablesUtil.iconFilter16(context));
        itemFilter.setTagText(resources.getString("filters"));
        itemFilter.setOnClickListener(view -> {
            if (listener != null) listener.onFilterClick(sortOption);
        });
        return itemFilter;
    }

    /**
     creates a customized filter with the drop down icon and the text more filters,
     hidden when there are no discount tag groups
     @return the more filters component to be used
     */
    private View getMoreFiltersView() {
        ItemFilter moreFilters = new ItemFilter(context);
        // Unlike getFilterView, this calls isEmpty directly on the group list, so that list must
        // be non null here.
        if (coreModule.getListOfDiscountTagGroup().isEmpty()) {
            moreFilters.setVisibility(View.GONE);
            return moreFilters;
        }
        moreFilters.setTagSortImage(DrawablesUtil.iconDropDown(context));
        moreFilters.setTagText(resources.getString("more_filters"));
        moreFilters.setContainerPadding(context.getResources().getDimensionPixelSize(R.dimen.margin_9), context.getResources().getDimensionPixelSize(R.dimen.margin_7));
        moreFilters.setTagTextMargins();
        moreFilters.setOnClickListener(view -> {
            if (listener != null) listener.onFilterClick(sortOption);
        });
        return moreFilters;
    }



    @Override
    public void onBindViewHolder(@NonNull OffersFilterAdapter.ViewHolder holder, int position) {
        ViewType type = dataList.get(position).viewType;
        switch (type) {
            case SORT: {
                ItemFilter sortView = (ItemFilter) holder.itemView;
                sortView.setContainerPadding(context.getResources().getDimensionPixelSize(R.dimen.margin_9), context.getResources().getDimensionPixelSize(R.dimen.margin_7));
                sortView.setTagSortImage(DrawablesUtil.iconDropDown(context));
                sortView.setTagTextMargins();
                sortView.setContentDescription(AccessibilityHandler.get().getCallback().getOffersItemSortByButton());
                // A sortOption of 0 means no sort is selected: it shows the neutral label and
                // background with a transparent icon tint. Any other value shows the chosen sort
                // name on the selected background.
                if (sortOption == 0) { // when no sort option is selected
                    sortView.setTagText(resources.getString("sort_by"));
                    sortView.setBackground();
                    sortView.getTagSortImage().setColorFilter(context.getResources().getColor(R.color.transparent_color));
                    sortView.setTagTextDefaultColor();
                } else {
                    sortView.setTagText(DiscountTagAdapter.getSortNameByViewTypeId(sortOption));
                    sortView.setSelectedBackground();
                    sortView.getTagSortImage().setColorFilter(context.getResources().getColor(R.color.white));
                    sortView.setTagTextLightColor();
                }
                sortView.setOnClickListener(view -> {
                    if (listener != null) listener.onSortFilterClick(sortOption);
                });
                break;
            }
            case ITEM: {
            // creates a default filter that does not change background appearance when pressed
                ItemFilter itemFilter = (ItemFilter) holder.itemView;
                itemFilter.setContainerPadding(context.getResources().getDimensionPixelSize(R.dimen.margin_9), context.getResources().getDimensionPixelSize(R.dimen.margin_7));
                itemFilter.setTagText(dataList.get(position).discountTag.getName());
                itemFilter.getTagImage().setVisibility(View.GONE);
                setNonPersistentFilterBackground(itemFilter);
                // The click handler reads dataList at the captured bind position, so it relies on
                // a rebind after every data change; each setter in this class calls
                // notifyDataSetChanged.
                itemFilter.setOnClickListener(view -> {
                    if (listener != null) listener.onRemoveTagClick(dataList.get(position).discountTag);
                });
                break;
            }

            case ACCESSIBLE_ITEM: {
            // creates a default filter for accessible items and changes the background appearance when pressed
                ItemFilter itemFilter = (ItemFilter) holder.itemView;
                itemFilter.setContainerPadding(context.getResources().getDimensionPixelSize(R.dimen.margin_9), context.getResources().getDimensionPixelSize(R.dimen.margin_7));
                itemFilter.setTagText(dataList.get(position).discountTag.getName());
                itemFilter.getTagImage().setVisibility(View.GONE);
                setAccessibleFilterBackground(itemFilter, dataList.get(position).discountTag);
                itemFilter.setOnClickListener(view -> {
                    // Taps are ignored while the selected filters list is null. The background is
                    // flipped before the listener runs, so it reflects the state the tag is about
                    // to take.
                    if (coreModule.getListOfSelectedFilters() != null) {
                        changeAccessibleFilterBackground(itemFilter, dataList.get(position).discountTag);
                        if (listener != null) listener.onAccessibleTagClicked(dataList.get(position).discountTag);
                    }
                });
                break;
            }
        }
    }

    /**
     * Plain tag chips always look selected; tapping one asks the listener to remove it rather than
     * toggling its look.
     */
    public void setNonPersistentFilterBackground(ItemFilter itemFilter) {

		itemFilter.setTagTextLightColor();
		itemFilter.setSelectedBackground();
    }

    public void setAccessibleFilterBackground(ItemFilter itemFilter, DiscountTag discountTag) {
        if (!CollectionUtils.isEmpty(coreModule.getListOfSelectedFilters())) {
            if (coreModule.getListOfSelectedFilters().contains(discountTag)) {
                itemFilter.setTagTextLightColor();
                itemFilter.setSelectedBackground();
            } else {
                itemFilter.setTagTextDefaultColor();
                itemFilter.setBackground();
            }
        } else {
            itemFilter.setTagTextDefaultColor();
            itemFilter.setBackground();
        }
    }

    /**
     * This toggles the look against the current selection: a tag not yet selected turns selected,
     * and a selected one turns plain. The selection list itself is updated by the listener, not
     * here.
     */
    public void changeAccessibleFilterBackground(ItemFilter itemFilter, DiscountTag discountTag) {
        if (!coreModule.getListOfSelectedFilters().contains(discountTag)) {
            itemFilter.setTagTextLightColor();
            itemFilter.setSelectedBackground();
        } else {
            itemFilter.setTagTextDefaultColor();
            itemFilter.setBackground();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return dataList.get(position).viewType.ordinal();
    }

    @Override
    public int getItemCount() {
        // Returns 0 before either setter has built dataList.
        return (dataList == null || dataList.isEmpty()) ? 0 : dataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public enum ViewType {FILTER, SORT, ITEM, MORE_FILTERS, ACCESSIBLE_ITEM}
}
