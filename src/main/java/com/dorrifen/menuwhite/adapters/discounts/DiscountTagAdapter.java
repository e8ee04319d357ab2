/*
 * Builds a single scrolling filter sheet: a sort section with selectable sort rows, then one block
 * per visible discount tag group with a title and toggleable tag buttons, separated by dividers.
 * Each row is a Data entry in dataList, and the ViewType ordinal serves as the RecyclerView view
 * type, as the key for choosing a holder and as the stored sort option. Tapping a tag updates both
 * the local id list and the core module's shared selected-filter list, recomputes how many
 * promotions and coupons match, and reports the count through IButtonUpdateListener. Tapping a
 * sort row stores its ViewType and rebinds all rows so only that row shows the check mark.
 * setDiscountTagGroups must fill the list before any row appears.
 */
package com.dorrifen.menuwhite.adapters.discounts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.common.util.CollectionUtils;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.accessibility.AccessibilityUtilKt;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.views.elements.buttons.ButtonFilter;
import com.dorrifen.menuwhite.views.molecules.sectionsview.SectionView;
import com.dorrifen.menuwhite.views.molecules.selectviews.IconSelectView;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.models.DiscountTag;
import com.dorrifen.sdk.models.DiscountTagGroup;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.resources.StringResourceManager;

import java.util.ArrayList;
import java.util.List;

public class DiscountTagAdapter extends RecyclerView.Adapter {
    /**
     * Static so that getSortNameByViewTypeId can use it without an adapter instance.
     */
    private static StringResourceManager resources = StringResourceManager.get();
    /**
     * Last count of promotions and coupons matching the selected filters, recomputed on every tag
     * toggle and on clearing.
     */
    private int numberOfItems;
    private List<Data> dataList;
    private Context context;
    private IButtonUpdateListener buttonUpdateListener;
    /**
     * Null means no sort option is chosen. getSelectedSortOption reports that as 0, the ordinal of
     * SORT_BY_TITLE, which is never a selectable row.
     */
    private ViewType selectedSortOption;
    /**
     * Ids of the tags selected in this adapter. They are seeded from the shared selection at
     * construction and kept in step with it on each toggle.
     */
    private List<Integer> selectedDiscountTags = new ArrayList<>();
    private MenuCoreModule coreModule = MenuCoreModule.get();

    public DiscountTagAdapter(Context context, int defaultSelectedSortOption, IButtonUpdateListener buttonUpdateListener) {
        this.context = context;
        this.buttonUpdateListener = buttonUpdateListener;
        // 0 means no selection; any other value is taken as a ViewType ordinal, so 4 restores
        // SORT_BY_OPTION_EXPIRY_DATE. A value of 9 or more throws.
        this.selectedSortOption = defaultSelectedSortOption == 0 ?
                null : ViewType.values()[defaultSelectedSortOption];
        //Populate Data list recyclerView
        dataList = new ArrayList<>();
        setClickedItems();
        numberOfItems = 0;
    }

    public int getSelectedSortOption() {
        return selectedSortOption == null ? 0 : selectedSortOption.ordinal();
    }

    /**
     * Copies ids from the shared filter list so that tags chosen earlier appear selected when the
     * sheet opens again.
     */
    private void setClickedItems() {
        if (!CollectionUtils.isEmpty(coreModule.getListOfSelectedFilters())) {
            for (DiscountTag discountTag : coreModule.getListOfSelectedFilters()) {
                selectedDiscountTags.add(discountTag.getId());
            }
        }
    }

    public void setButtonUpdateListener(IButtonUpdateListener buttonUpdateListener) {
        this.buttonUpdateListener = buttonUpdateListener;
    }

    /**
     * Clears the tag selection in both lists and reports the new count only when something was
     * selected; the sort option is reset in every case. The listener is called without a null
     * check here, so it is expected to be set whenever tags are selected.
     */
    public void clearAllSelectedItems() {
        if (!selectedDiscountTags.isEmpty()) {
            selectedDiscountTags.clear();
            coreModule.getListOfSelectedFilters().clear();
            // Recomputed with the now empty shared list, so the count is whatever the core module
            // returns for no filters.
            numberOfItems = coreModule.filterListOfPromotionsAndCoupons(coreModule.getListOfSelectedFilters()).size();
            buttonUpdateListener.onButtonUpdated(
                    numberOfItems,
                    coreModule.getListOfSelectedFilters().size()
            );
        }
        selectedSortOption = null;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds dataList from scratch. One visible group with two tags and addBottomDivider true
     * gives eight rows: sort title, recently added, expiry date, divider, group title, two tag
     * buttons and the bottom divider. Groups whose isVisible is false add nothing.
     */
    public void setDiscountTagGroups(List<DiscountTagGroup> discountTagGroups, boolean addBottomDivider) {

        dataList.clear();

        Data sortByTitle = new Data(ViewType.SORT_BY_TITLE);
        dataList.add(sortByTitle);

        Data sortByTitleRecentlyAdded = new Data(ViewType.SORT_BY_OPTION_RECENTLY_ADDED);
        dataList.add(sortByTitleRecentlyAdded);

        Data sortByTitleExpiryDate = new Data(ViewType.SORT_BY_OPTION_EXPIRY_DATE);
        dataList.add(sortByTitleExpiryDate);

        for (DiscountTagGroup discountTagGroup : discountTagGroups) {
            if (discountTagGroup.isVisible()) {

                Data divider = new Data(ViewType.DIVIDER);
                dataList.add(divider);

                Data discountTagTitleGroup = new Data(ViewType.SECTION_TITLE);
                discountTagTitleGroup.setDiscountTagGroup(discountTagGroup);
                dataList.add(discountTagTitleGroup);

                for (DiscountTag discountTag : discountTagGroup.getDiscountTagList()) {
                    Data discountTagData = new Data(ViewType.SECTION_OPTION);
                    discountTagData.setDiscountTag(discountTag);
                    dataList.add(discountTagData);
                }
            }
        }
        if(addBottomDivider){
            Data divider = new Data(ViewType.DIVIDER_BOTTOM);
            dataList.add(divider);
        }
        notifyDataSetChanged();
    }

    public List<Data> getDataList() {
        return dataList;
    }

    public ViewType getViewType(int position) {
        return getDataList().get(position).viewType;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the ordinal returned by getItemViewType, so it maps straight back to the
        // enum constant.
        ViewType viewTypeEnum = ViewType.values()[viewType];

        // SECTION_TITLE and SORT_BY_TITLE share the SectionView holder, the four sort options use
        // IconSelectView, and the two divider types differ only in height.
        if (viewTypeEnum == ViewType.SECTION_OPTION) {
            return new ButtonFilterHolder();
        } else if (viewTypeEnum == ViewType.SECTION_TITLE) {
            return new SectionViewHolder();
        } else if (viewTypeEnum == ViewType.SORT_BY_TITLE) {
            return new SectionViewHolder();
        } else if (isSortSectionView(viewTypeEnum)) {
            return new IconSelectViewHolder();
        } else if (viewTypeEnum == ViewType.DIVIDER) {
            // The divider between groups takes margin_8 as its height; the bottom divider below
            // takes margin_90.
            return new DividerLayout(
                    context.getResources().getDimensionPixelOffset(R.dimen.margin_8)
            );
        } else if (viewTypeEnum == ViewType.DIVIDER_BOTTOM) {
            return new DividerLayout(
                    context.getResources().getDimensionPixelOffset(R.dimen.margin_90)
            );
        }

        return new SectionViewHolder();
    }

    /**
     * True for all four sort rows, including the two price options.
     */
    public boolean isSortSectionView(ViewType viewType) {
        return viewType == ViewType.SORT_BY_OPTION_EXPIRY_DATE
                || viewType == ViewType.SORT_BY_OPTION_RECENTLY_ADDED
                || viewType == ViewType.SORT_BY_PRICE_LOW_TO_HIGH
                || viewType == ViewType.SORT_BY_PRICE_HIGH_TO_LOW;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        ViewType viewTypeEnum = dataList.get(position).viewType;

        // Every row except a tag button spans all columns, so headers, sort rows and dividers take
        // the full width while tag buttons share lines. setFullSpan is read only by
        // StaggeredGridLayoutManager. The new params copy the current ones, which keeps width and
        // height, such as a divider's height.
        if (viewTypeEnum == ViewType.SECTION_TITLE || viewTypeEnum == ViewType.SORT_BY_TITLE || isSortSectionView(viewTypeEnum) ||
                viewTypeEnum == ViewType.DIVIDER || viewTypeEnum == ViewType.DIVIDER_BOTTOM) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(holder.itemView.getLayoutParams());
            layoutParams.setFullSpan(true);
            holder.itemView.setLayoutParams(layoutParams);
        }

        if (viewTypeEnum == ViewType.SECTION_TITLE) {
            SectionView sectionView = (SectionView) holder.itemView;
            sectionView.setTitle(dataList.get(position).getDiscountTagGroup().getName());
            sectionView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getFilterOverlayTagGroups());
        } else if (viewTypeEnum == ViewType.SECTION_OPTION) {
            updateSectionOptionItem(holder, position);
        } else if (viewTypeEnum == ViewType.SORT_BY_TITLE) {
            SectionView sectionView = (SectionView) holder.itemView;
            sectionView.setTitle(resources.getString("sort_by"));
            sectionView.setContentDescription(AccessibilityHandler.get().getCallback().getSortHeadingCell());
            sectionView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getSortHeadingLabel());
        } else if (viewTypeEnum == ViewType.SORT_BY_OPTION_RECENTLY_ADDED) {
            // The sort label is looked up by ordinal through getSortNameByViewTypeId. The brand
            // asset name and the local icon are handed to updateSortItem together.
            updateSortItem(holder, getSortNameByViewTypeId(viewTypeEnum.ordinal()),
                    BrandResourceManager.get().getAsset(context,"clock"),DrawablesUtil.getIconClock(context));
        } else if (viewTypeEnum == ViewType.SORT_BY_OPTION_EXPIRY_DATE) {
            updateSortItem(holder, getSortNameByViewTypeId(viewTypeEnum.ordinal()),
                    BrandResourceManager.get().getAsset(context,"calendar"), DrawablesUtil.getIconCalender(context));
        } else if (viewTypeEnum == ViewType.SORT_BY_PRICE_LOW_TO_HIGH) {
            // The price sort rows pass an empty brand asset name alongside the local drawable.
            updateSortItem(holder, getSortNameByViewTypeId(viewTypeEnum.ordinal()), "",
                    DrawablesUtil.getIconSortLowToHigh(context));
        } else if (viewTypeEnum == ViewType.SORT_BY_PRICE_HIGH_TO_LOW) {
            updateSortItem(holder, getSortNameByViewTypeId(viewTypeEnum.ordinal()), "",
                    DrawablesUtil.getIconSortHighToLow(context));
        }

    }

    /**
     * Binds a tag button's text, selected look and accessibility state, then installs a click
     * listener that toggles the tag.
     */
    private void updateSectionOptionItem(RecyclerView.ViewHolder holder, final int position) {
        final ButtonFilter buttonFilter = (ButtonFilter) holder.itemView;
        String name = getDataList().get(position).getDiscountTag().getName();
        buttonFilter.setButtonText(name);
        boolean isItemSelected = isItemSelected(position);
        buttonFilter.setBackground(getButtonBackground(isItemSelected));
        buttonFilter.setButtonActiveState(isItemSelected);

        // The position is stored in the view tag and read back on click, so a recycled button acts
        // on the row it was last bound to.
        buttonFilter.setTag(position);

        String accessibilityFilter = AccessibilityHandler.get().getCallback().getFilterOverlayTag(name);

        buttonFilter.setContentDescription(accessibilityFilter);
        AccessibilityUtilKt.setSelectedStateDescription(buttonFilter, isItemSelected, accessibilityFilter);

        buttonFilter.setOnClickListener(v -> {
            int pos = (int) buttonFilter.getTag();
            DiscountTag discountTag = dataList.get(pos).discountTag;
            // Deselecting removes the tag by id from both lists. Selecting adds the DiscountTag
            // object to the shared list and its id to the local one. Only selecting fires
            // onFilterOptionSelected.
            if (isItemSelected(pos)) {
                coreModule.removeFromListOfSelectedFilters(discountTag.getId());
                // The Integer cast selects List.remove(Object), which removes the id value;
                // remove(int) would treat the id as an index.
                selectedDiscountTags.remove((Integer) discountTag.getId()); //Only identify it is selected or not
                buttonFilter.setButtonActiveState(false);
                AccessibilityUtilKt.setSelectedStateDescription(buttonFilter, false, accessibilityFilter);
            } else {
                coreModule.getListOfSelectedFilters().add(discountTag);
                selectedDiscountTags.add(discountTag.getId()); //Only identify it is selected or not
                buttonFilter.setButtonActiveState(true);
                AccessibilityUtilKt.setSelectedStateDescription(buttonFilter, true, accessibilityFilter);
                if (buttonUpdateListener != null) {
                    buttonUpdateListener.onFilterOptionSelected(discountTag.getName());
                }
            }

            // After either branch, the match count is recomputed from the shared list and sent
            // together with the number of selected filters; onButtonUpdated is called on every
            // toggle.
            numberOfItems = coreModule.filterListOfPromotionsAndCoupons(
                    coreModule.getListOfSelectedFilters()
            ).size();
            buttonUpdateListener.onButtonUpdated(
                    numberOfItems,
                    coreModule.getListOfSelectedFilters().size()
            );

            // The background is rebuilt from the button's own active state, which was set just
            // above in either branch.
            buttonFilter.setBackground(
                    getButtonBackground(buttonFilter.isButtonActive())
            );

        });
    }

    /**
     * icon is a brand asset name and drawable is a local image; both are passed to IconSelectView.
     */
    private void updateSortItem(RecyclerView.ViewHolder holder, String sortByOption, String icon, Drawable drawable) {
        final IconSelectView sortLayout = (IconSelectView) holder.itemView;

        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // Resolves the theme's selectableItemBackground to a resource id so that the row shows the
        // platform touch feedback.
        theme.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        int background = typedValue.resourceId;

        sortLayout.setBackgroundResource(background);
        sortLayout.setTitle(sortByOption);
        sortLayout.setIconDrawable(icon, drawable);
        sortLayout.setDividerStyle(3);
        // Compares the row's own ViewType, taken from holder.getItemViewType(), with the stored
        // sort option; only a match shows the check image.
        boolean isViewTypeSelected = selectedSortOption == ViewType.values()[holder.getItemViewType()];
        sortLayout.updateImageCheckView(isViewTypeSelected ? View.VISIBLE : View.GONE);

        sortLayout.setContentDescription(AccessibilityHandler.get().getCallback().getSortOverlayCell());

        String accessibilitySortOption = AccessibilityHandler.get().getCallback().getSortOverlayNameLabel(sortByOption);
        sortLayout.setTitleContentDescription(accessibilitySortOption);
        AccessibilityUtilKt.setSelectedStateDescription(sortLayout, isViewTypeSelected, accessibilitySortOption);

        sortLayout.setOnClickListener(v -> {
            // Reads the view type from the holder at click time, then rebinds all rows so the
            // previous check mark hides and this one shows. The listener gets the constant's name,
            // for example "SORT_BY_OPTION_EXPIRY_DATE".
            selectedSortOption = ViewType.values()[holder.getItemViewType()];
            notifyDataSetChanged();

            if (buttonUpdateListener != null) {
                buttonUpdateListener.onSortOptionSelected(selectedSortOption.name());
            }
        });
    }

    /**
     * Checks the local id list first, then the shared list. An empty local list returns false at
     * once, even if the shared list still holds tags. The row at position must be a tag row,
     * because its getDiscountTag() is dereferenced.
     */
    private boolean isItemSelected(int position) {
        if (selectedDiscountTags.isEmpty()) {
            return false;
        }

        for (Integer i : selectedDiscountTags) {
            if (i == dataList.get(position).getDiscountTag().getId()) {
                return true;
            }
        }

        for (DiscountTag discountTag : coreModule.getListOfSelectedFilters()) {
            if (dataList.get(position).getDiscountTag().getId() == discountTag.getId()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns a rectangle with a margin_8 corner radius and a 1 dp stroke: accent-light fill and
     * accent stroke when selected, default background and line-dark-15 stroke otherwise.
     * ButtonFilterHolder builds the same drawable for a new button.
     */
    private GradientDrawable getButtonBackground(boolean isItemSelected) {
        int radius = context.getResources().getDimensionPixelSize(R.dimen.margin_8);

        GradientDrawable gradientDrawable = new GradientDrawable();
        //Make a rectangle
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColor(isItemSelected
                ? ResourceManager.getAccentLight(context)
                : ResourceManager.getBackgroundDefault(context));
        gradientDrawable.setStroke(
                (int) Utils.convertDpToPx(context, 1),
                isItemSelected
                        ? ResourceManager.getAccentDefault(context)
                        : ResourceManager.getLineDark15(context)
        );

        return gradientDrawable;
    }


    @Override
    public int getItemViewType(int position) {
        // Returns the ordinal, which onCreateViewHolder and updateSortItem turn back into a
        // ViewType.
        return dataList.get(position).viewType.ordinal();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Ordinals serve as view type ids, as the stored sort option and in getSortNameByViewTypeId,
     * so reordering the constants changes the meaning of any stored int and of the constructor's
     * default. SORT_BY_TITLE has to stay at ordinal 0, because 0 stands for no sort.
     */
    public enum ViewType {
        SORT_BY_TITLE,
        SORT_BY_OPTION_RECENTLY_ADDED,
        SORT_BY_PRICE_LOW_TO_HIGH,
        SORT_BY_PRICE_HIGH_TO_LOW,
        SORT_BY_OPTION_EXPIRY_DATE,
        SECTION_TITLE,
        SECTION_OPTION,
        DIVIDER,
        DIVIDER_BOTTOM,
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View v) {
            super(v);
        }
    }

    /**
     * One row of the list. discountTag is set only for SECTION_OPTION rows and discountTagGroup
     * only for SECTION_TITLE rows; both stay null for other rows.
     */
    public class Data {
        private ViewType viewType;
        private DiscountTag discountTag;
        private DiscountTagGroup discountTagGroup;
        private boolean isDiscountTagClicked;

        private Data(ViewType viewType) {
            this.viewType = viewType;
        }

        private void setDiscountTag(DiscountTag discountTag) {
            this.discountTag = discountTag;
        }

        private void setDiscountTagGroup(DiscountTagGroup discountTagGroup) {
            this.discountTagGroup = discountTagGroup;
        }

        public DiscountTag getDiscountTag() {
            return discountTag;
        }

        public DiscountTagGroup getDiscountTagGroup() {
            return discountTagGroup;
        }

        public boolean isDiscountTagClicked() {
            return isDiscountTagClicked;
        }

        public void setDiscountTagClicked(boolean discountTagClicked) {
            isDiscountTagClicked = discountTagClicked;
        }
    }

    /**
     * filteredCount is the number of matching promotions and coupons; allCount receives the size
     * of the shared selected-filter list.
     */
    public interface IButtonUpdateListener {
        void onButtonUpdated(int filteredCount, int allCount);
        void onFilterOptionSelected(String selectedFilter);
        void onSortOptionSelected(String sortOption);
    }

    /**
     * Maps a ViewType ordinal to its localized label. Any ordinal other than the four sort
     * options, including 0, yields the "sort_by" heading text.
     */
    public static String getSortNameByViewTypeId(int viewTypeId) {
        String sortBy = resources.getString("sort_by");
        if (viewTypeId == ViewType.SORT_BY_OPTION_RECENTLY_ADDED.ordinal()) {
            sortBy = resources.getString("recently_added");
        } else if (viewTypeId == ViewType.SORT_BY_PRICE_LOW_TO_HIGH.ordinal()) {
            sortBy = resources.getString("price_low_to_high");
        } else if (viewTypeId == ViewType.SORT_BY_PRICE_HIGH_TO_LOW.ordinal()) {
            sortBy = resources.getString("price_high_to_low");
        } else if (viewTypeId == ViewType.SORT_BY_OPTION_EXPIRY_DATE.ordinal()) {
            sortBy = resources.getString("expiry_date");
        }
        return sortBy;
    }

    private class SectionViewHolder extends RecyclerView.ViewHolder {
        SectionViewHolder() {
            // Full-width section header with the default background color and divider style 1.
            super(new SectionView(context, 0));
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT
            );
            itemView.setLayoutParams(layoutParams);
            itemView.setBackgroundColor(ResourceManager.getBackgroundDefault(context));
            ((SectionView)itemView).setDividerStyle(1);
        }
    }

    private class ButtonFilterHolder extends RecyclerView.ViewHolder {
        ButtonFilterHolder() {
            // The initial background follows the new button's active state; binding later replaces
            // it through getButtonBackground.
            super(new ButtonFilter(context));
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT
            );
            itemView.setLayoutParams(layoutParams);
            itemView.setBackground(
                    getBackgroundDrawable(((ButtonFilter) itemView).isButtonActive())
            );
        }

        private Drawable getBackgroundDrawable(boolean isActive) {
            int radius = context.getResources().getDimensionPixelSize(R.dimen.margin_8);

            GradientDrawable gradientDrawable = new GradientDrawable();
            //Make a rectangle
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(radius);
            gradientDrawable.setColor(isActive
                    ? ResourceManager.getAccentLight(context)
                    : ResourceManager.getBackgroundDefault(context));
            gradientDrawable.setStroke(
                    (int) Utils.convertDpToPx(context, 1),
                    isActive
                            ? ResourceManager.getAccentDefault(context)
                            : ResourceManager.getLineDark15(context)
            );
            return gradientDrawable;
        }
    }

    private class IconSelectViewHolder extends RecyclerView.ViewHolder {
        IconSelectViewHolder() {
            super(new IconSelectView(context, 0));
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT
            );
            itemView.setLayoutParams(layoutParams);
            // Padding is converted from dp, 4 at the top and 18 at the bottom, and the view's
            // existing start and end padding are kept.
            int topPadding = (int) Utils.convertDpToPx(context, 4);
            int bottomPadding = (int) Utils.convertDpToPx(context, 18);
            itemView.setPaddingRelative(
                    itemView.getPaddingStart(),
                    topPadding,
                    itemView.getPaddingEnd(),
                    bottomPadding
            );
            itemView.setBackgroundColor(ResourceManager.getBackgroundDefault(context));
            ((IconSelectView)itemView).setTitleViewStyle(8);
            ((IconSelectView)itemView).setDividerStyle(3);
        }
    }

    private class DividerLayout extends RecyclerView.ViewHolder {
        DividerLayout(int dividerHeight) {
            // An empty LinearLayout whose pixel height is the divider thickness and whose
            // background color fills it.
            super(new LinearLayout(context));
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, dividerHeight
            );
            itemView.setLayoutParams(layoutParams);
            itemView.setBackgroundColor(ResourceManager.getBackgroundPoop(context));
        }
    }
}
