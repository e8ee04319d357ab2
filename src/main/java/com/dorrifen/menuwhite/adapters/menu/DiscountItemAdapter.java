/*
 * Builds the rows of a RecyclerView screen for one discount: an optional hero image, a heading
 * with the discount's name, conditions and tag, then a section row per discount group followed by
 * a checkable row per object in that group, and a spacer at the end. All rows live in one list of
 * DataItem entries whose equality compares view type only, so lookups such as indexOf(new
 * DataItem(EMPTY)) find the first row of a kind. A progress row shows until updateItems receives
 * the groups; it then removes that row and rebuilds the section and item rows just before the
 * spacer. Checking an item makes it the only checked row in its group and clears that group's
 * error flag. The host hears of this through Interaction and can flag groups with
 * comboItemSelectionError.
 */
package com.dorrifen.menuwhite.adapters.menu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.CollectionUtils;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.utils.DiscountUtils;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.views.MenuProgressBar;
import com.dorrifen.menuwhite.views.elements.imageview.MenuNetworkImageView;
import com.dorrifen.menuwhite.views.molecules.combo.CheckComboView;
import com.dorrifen.menuwhite.views.molecules.discount.DiscountConditionSectionView;
import com.dorrifen.menuwhite.views.molecules.headingviews.DefaultHeadingView;
import com.dorrifen.menuwhite.views.molecules.sectionsview.SectionView;
import com.dorrifen.menuwhite.views.molecules.selectviews.CheckboxSelectView;
import com.dorrifen.sdk.models.DiscountCondition;
import com.dorrifen.sdk.models.DiscountGroup;
import com.dorrifen.sdk.models.DiscountObject;
import com.dorrifen.sdk.models.items.DiscountItem;
import com.dorrifen.sdk.models.items.ItemInterface;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.resources.StringResourceParameter;

import java.util.ArrayList;
import java.util.List;

public class DiscountItemAdapter extends RecyclerView.Adapter {

    private Context context;
    private StringResourceManager resources = StringResourceManager.get();
    /**
     * Rows in display order, indexed by adapter position; EMPTY stays last because every new
     * section or item row is inserted just before it.
     */
    private List<DataItem> data;
    private Interaction interaction;
    /**
     * Source of the image, heading text and groups; updateItems replaces its groups.
     */
    private DiscountItem discountItem;
    /**
     * Read only in handleProgress, to learn the list's height.
     */
    private RecyclerView recyclerView;

    public DiscountItemAdapter(Context context, DiscountItem discountItem, Interaction listener, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.discountItem = discountItem;
        this.interaction = listener;
        setData();
    }

    /**
     * Builds the fixed rows: IMAGE only when a medium thumbnail URL is present, then HEADING,
     * PROGRESS and EMPTY. If the discount already has groups, updateItems runs at once, which
     * drops PROGRESS and fills in the groups.
     */
    private void setData() {
        if (data == null) {
            data = new ArrayList<>();
        }

        if (hasImage()) {
            data.add(new DataItem(ViewType.IMAGE));
        }

        data.add(new DataItem(ViewType.HEADING));
        data.add(new DataItem(ViewType.PROGRESS));
        data.add(new DataItem(ViewType.EMPTY));

        if (discountItem.getDiscountGroups() != null) {
            updateItems(discountItem.getDiscountGroups());
        }
    }

    /**
     * For each group in order, inserts a SECTION row and then one ITEM row per object. Each is
     * placed just before EMPTY, so the groups keep their order. Returns the number of rows added;
     * for example, groups with 3 and 1 objects give 6. The group list and each group's items are
     * iterated directly, so they must be non-null here.
     */
    private int addItems() {

        int changes = 0;
        for (DiscountGroup discountGroup : discountItem.getDiscountGroups()) {
            int empty = data.indexOf(new DataItem(ViewType.EMPTY));
            data.add(empty, new DataItem(ViewType.SECTION).addDiscountObject(discountGroup));

            changes++;

            for (DiscountObject object : discountGroup.getItems()) {
                int indexOfEmpty = data.indexOf(new DataItem(ViewType.EMPTY));
                // addItem also writes the group id into the object, which updateSelection compares
                // later.
                data.add(indexOfEmpty, new DataItem(ViewType.ITEM).addItem(object, discountGroup.getId()));
                changes++;
            }
        }

        return changes;
    }

    /**
     * For each given id, finds the first SECTION row whose group has that id, sets or clears its
     * error flag, rebinds it and asks the listener to scroll there. Ids with no matching section
     * are skipped. With several ids, the listener is called once per match in the order given.
     */
    public void comboItemSelectionError(boolean isError, List<Long> discountGroupIds) {
        for (Long discountGroupId : discountGroupIds) {
            for (int i = 0; i < data.size(); i++) {
                DataItem dataItem = data.get(i);
                if (dataItem.viewType == ViewType.SECTION) {
                    if (dataItem.discountGroup.getId() == discountGroupId) {
                        dataItem.setSectionWithError(isError);
                        notifyItemChanged(i);
                        if (interaction != null) {
                            interaction.onSlideToErrorPosition(i);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Replaces the group rows. It stores the new groups on the discount and drops the progress row
     * if it is still there. It then clears the block from the first SECTION to the last ITEM, adds
     * the new rows and reports their insertion.
     */
    public void updateItems(List<DiscountGroup> discountGroups) {

        discountItem.setDiscountGroups(discountGroups);
        // The position is read before the removal, because remove deletes the first PROGRESS row
        // found by type equality.
        int progress = data.indexOf(new DataItem(ViewType.PROGRESS));
        if (data.remove(new DataItem(ViewType.PROGRESS))) {
            notifyItemRemoved(progress);
        }

        int numberChanges = 0;

        int toRemove1 = data.indexOf(new DataItem(ViewType.SECTION));
        int toRemove2 = data.lastIndexOf(new DataItem(ViewType.ITEM));

        if (toRemove1 == toRemove2 && toRemove2 == -1) { //If no items added yet
            numberChanges = addItems();
        } else {
            // Sections and items sit together, so one range from the first section to the last
            // item covers them. Example: [HEADING, SECTION, ITEM, ITEM, EMPTY] gives 1 and 3, so
            // three rows are cleared and reported from position 1.
            data.subList(toRemove1, toRemove2 + 1).clear();
            notifyItemRangeRemoved(toRemove1, toRemove2 + 1 - toRemove1);
            numberChanges = addItems();
        }
        // The inserted rows start right after the heading row and are as many as were added.
        int position = data.indexOf(new DataItem(ViewType.HEADING)) + 1;
        // Example: with no image and groups of 3 and 1 objects, HEADING is at 0, so rows 1 to 6
        // are reported and EMPTY ends up at 7.
        notifyItemRangeInserted(position, numberChanges);
    }

    private boolean hasImage() {
        return discountItem.getImages() != null
                && discountItem.getImages().getThumbnailMedium() != null
                && !discountItem.getImages().getThumbnailMedium().isEmpty();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // An unknown int falls back to EMPTY through toViewType, and ITEM is served by the default
        // branch.
        switch (ViewType.toViewType(viewType)) {
            case IMAGE:
                return new ImageViewHolder();
            case HEADING:
                return new HeadingViewHolder();
            case SECTION:
                return new SectionViewHolder();
            case PROGRESS:
                // Progress and spacer rows hold no per-row state, so plain anonymous holders wrap
                // the views built here.
                return new RecyclerView.ViewHolder(getProgressView()) {};
            case EMPTY:
                return new RecyclerView.ViewHolder(getEmptyItemView()) {};
            default:
                return new ItemViewHolder();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // EMPTY rows have nothing to bind.
        switch (ViewType.toViewType(holder.getItemViewType())) {
            case IMAGE:
                handleCouponImage((ImageViewHolder) holder);
                break;
            case HEADING:
                handleCouponHeading((HeadingViewHolder) holder);
                break;
            case SECTION:
                handleSection((SectionViewHolder) holder, position);
                break;
            case PROGRESS:
                handleProgress(holder);
                break;
            case ITEM:
                handleItem((ItemViewHolder) holder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return data == null || data.isEmpty() ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the enum's int, which the create and bind methods turn back into a ViewType with
        // toViewType.
        return data.get(position).viewType.toInt();
    }

    private void handleCouponImage(ImageViewHolder holder) {
        holder.setImageUrl(discountItem.getImages().getThumbnailMedium());
    }

    private void handleCouponHeading(HeadingViewHolder holder) {
        holder.setTitle(discountItem.getName(false));
        holder.setDescription(discountItem.getDescription());
        // With direct promo on, the info line shows the tracking code; otherwise it shows the
        // reduction text from DiscountUtils.
        holder.setInfo(MenuCoreModule.get().hasDirectPromo() ?
                discountItem.getTrackingCode() : DiscountUtils.getDiscountReductionInfo(discountItem));
        holder.updateDiscountConditionSection(discountItem);
        holder.updateDiscountTagSection(discountItem);
    }

    /**
     * Each bind registers a layout listener that raises the row's minimum height by the gap left
     * below it. Example: in a list 1000 px tall, a row 100 px high whose bottom is at 700 gets a
     * minimum height of 400.
     */
    private void handleProgress(RecyclerView.ViewHolder holder) {
        final View lastItemView = holder.itemView;

        // Stretch the progress row so it fills the remaining height of the list
        lastItemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int diff = recyclerView.getHeight() - lastItemView.getBottom();
                if (diff > 0) {
                    lastItemView.setMinimumHeight(lastItemView.getHeight() + diff);
                }
            }
        });
    }

    private void handleSection(SectionViewHolder holder, int position) {
        holder.setTitle(data.get(position).discountGroup.getName());
        // The description always uses rule number 1, whatever the group.
        holder.setDescription(resources.getString("select_rule", new StringResourceParameter("rule_number", "1")));
        // The flag is set by comboItemSelectionError and cleared by updateSelection.
        holder.setError(data.get(position).isSectionWithError);
    }

    private void handleItem(ItemViewHolder holder, int position) {

        DiscountObject discountObject = data.get(position).object;
        ItemInterface item = discountObject.getItem();

        holder.itemView.setContentDescription(AccessibilityHandler.get().getCallback().getCouponItemCell());
        holder.setData(discountObject);
        holder.setTitle(item.getName(false));
        holder.setTitleContentDescription(AccessibilityHandler.get().getCallback().getCouponItemNameLabel());
        holder.setImageUrl(item.getImages() != null ? item.getImages().getThumbnailSmall() : null);
        // The listener is cleared before the checked state is restored, so restoring it on a
        // recycled view cannot reach a listener from an earlier bind.
        holder.setOnCheckChanged(null);
        holder.setChecked(discountObject.isChecked());

        holder.setOnCheckChanged(new CheckboxSelectView.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(View checkboxView, boolean checked) {
                // The object comes from the clicked view's tag, not from the one captured in this
                // bind.
                DiscountObject discountObject = (DiscountObject) checkboxView.getTag();
                discountObject.setChecked(checked);
                // updateSelection then marks this object checked and unchecks the other checked
                // row of its group, so one row per group stays selected.
                updateSelection(discountObject);

                if (interaction != null) {
                    interaction.onItemCheckChanged();
                }
            }
        });

        holder.setOnCustomizeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interaction != null) {
                    // As with the checkbox, the object is read from the view's tag.
                    DiscountObject discountObject = (DiscountObject) view.getTag();
                    interaction.onCustomizeItem(discountObject);
                }
            }
        });

        holder.setCustomizeButtonContentDescription(AccessibilityHandler.get().getCallback().getCouponItemCustomizeButton());
        holder.setCheckBoxContentDescription(AccessibilityHandler.get().getCallback().getCouponItemCheckboxImage());
    }

    /**
     * Scans from the first SECTION up to EMPTY. The matching group's section has its error
     * cleared, another checked item of the same group is unchecked, and the selected item is
     * checked. The scan stops once both a deselected row and the selected row have been found. The
     * three positions are then rebound, and a position stays -1 when nothing matched.
     */
    private void updateSelection(DiscountObject selectedDiscountObject) {
        int sectionPosition = -1;
        int unSelectedPosition = -1;
        int selectedPosition = -1;

        int sectionStartPosition = data.indexOf(new DataItem(ViewType.SECTION));
        int sectionEndPosition = data.indexOf(new DataItem(ViewType.EMPTY));

        for (int i = sectionStartPosition; i < sectionEndPosition; i++) {
            DataItem dataItem = data.get(i);

            if (dataItem.viewType == ViewType.SECTION) {
                // Ids are compared by group, since a section comes before its items and so is
                // reached before the selected item.
                if (dataItem.discountGroup.getId() == selectedDiscountObject.getDiscountGroupId()) {
                    dataItem.setSectionWithError(false);
                    sectionPosition = i;
                }
            }

            // Within this range, any row that is not a section is an ITEM row carrying an object.
            if (dataItem.viewType != ViewType.SECTION) {

                // If more than one other row is checked, each is unchecked, but only the last
                // position found is rebound.
                if (dataItem.object.getId() != selectedDiscountObject.getId()
                && dataItem.object.getDiscountGroupId() == selectedDiscountObject.getDiscountGroupId()
                && dataItem.object.isChecked()) {
                    dataItem.object.setChecked(false);
                    unSelectedPosition = i;
                }

                if (dataItem.object.getDiscountGroupId() == selectedDiscountObject.getDiscountGroupId()
                        && dataItem.object.getId() == selectedDiscountObject.getId()) {
                    dataItem.object.setChecked(true);
                    selectedPosition = i;
                }

                if (selectedPosition != -1 && unSelectedPosition != -1) {
                    break;
                }
            }
        }

        notifyChange(unSelectedPosition);
        notifyChange(selectedPosition);
        notifyChange(sectionPosition);
    }

    /**
     * Posts the change to the main looper, so it runs after the current callback returns rather
     * than inside it.
     */
    private void notifyChange(final int position) {
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyItemChanged(position);
            }
        });
    }

    /**
     * Bottom spacer, full width and twice the item_view_image_60x60 dimension tall.
     */
    private View getEmptyItemView() {
        View view = new View(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.item_view_image_60x60) * 2));

        return view;
    }

    /**
     * A full-width container holding a MenuProgressBar with centered gravity.
     */
    private View getProgressView() {
        LinearLayout container = new LinearLayout(context);
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        MenuProgressBar progress = new MenuProgressBar(context);
        progress.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams)progress.getLayoutParams()).gravity = Gravity.CENTER;
        container.addView(progress);

        return container;
    }

    /**
     * Full-width hero image whose height is two thirds of the screen width, for example 720 px on
     * a screen 1080 px wide.
     */
    private class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageViewHolder() {
            super(new MenuNetworkImageView(context));
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    Utils.getScreenWidth() * 2 / 3));
            ((MenuNetworkImageView) itemView).setRectangleShapeImage();
            ((MenuNetworkImageView) itemView).useHeroOverlay();
        }

        public void setImageUrl(String url) {
            setImageUrl(url, false);
        }

        public void setImageUrl(String url, boolean addPadding) {
            ((MenuNetworkImageView) itemView).setImageUrl(url, addPadding);
        }
    }

    private class HeadingViewHolder extends RecyclerView.ViewHolder {

        private DiscountConditionSectionView discountConditionSectionView;

        HeadingViewHolder() {
            super(new DefaultHeadingView(context));
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
            ((DefaultHeadingView) itemView).setBackgroundColor(ResourceManager.getBackgroundDefault(context));
        }

        public void setTitle(String title) {
            ((DefaultHeadingView) itemView).setTitle(title);
        }

        public void setDescription(String description) {
            ((DefaultHeadingView) itemView).setDescription(description);
        }

        public void setInfo(String info) {
            ((DefaultHeadingView) itemView).setInfo(info);
        }

        /**
         * Shows the conditions panel when the discount has any and removes it otherwise, so a
         * recycled heading does not keep an old panel.
         */
        public void updateDiscountConditionSection(DiscountItem discountItem) {
            if (discountItem != null && !CollectionUtils.isEmpty(discountItem.getDiscountConditions())) {
                setupDiscountConditionView(discountItem);
            } else {
                removeDiscountConditionView();
            }
        }

        /**
         * Shows the primary tag when present and removes it otherwise, for the same recycling
         * reason.
         */
        private void updateDiscountTagSection(DiscountItem discountItem) {
            if (discountItem != null && discountItem.getDiscountPrimaryTag() != null) {
                ((DefaultHeadingView) itemView).setPrimaryTag(discountItem.getDiscountPrimaryTag());
            } else {
                ((DefaultHeadingView) itemView).removePrimaryTag();
            }
        }

        /**
         * Every condition is marked fulfilled before display, and a new panel view is made on each
         * call.
         */
        private void setupDiscountConditionView(DiscountItem discountItem) {
            for (DiscountCondition condition : discountItem.getDiscountConditions()) {
                condition.setFulFilled(true);
            }
            discountConditionSectionView = new DiscountConditionSectionView(context);
            discountConditionSectionView.setMarginEnd(0);
            discountConditionSectionView.setDiscountConditions(discountItem.getDiscountConditions());
            ((DefaultHeadingView) itemView).setAdditionalInfo(discountConditionSectionView);
        }

        private void removeDiscountConditionView() {
            ((DefaultHeadingView) itemView).removeAdditionalInfo();
        }

    }

    /**
     * Item row backed by a CheckComboView with divider style 2; each setter forwards to that view.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {

        ItemViewHolder() {
            super(new CheckComboView(context));
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
            itemView.setBackgroundColor(ResourceManager.getBackgroundDefault(context));
            ((CheckComboView) itemView).setDividerStyle(2);
        }

        public void setTitle(String title) {
            ((CheckComboView) itemView).setTitle(title);
        }

        public void setTitleContentDescription(String contentDescription) {
            ((CheckComboView) itemView).setTitleContentDescription(contentDescription);
        }

        public void setDescription(String description) {
            ((CheckComboView) itemView).setDescription(description);
        }

        public void setImageUrl(String url) {
            ((CheckComboView) itemView).setImageUrl(url);
        }

        public void setOnCheckChanged(CheckboxSelectView.OnCheckChangedListener listener) {
            ((CheckComboView) itemView).setOnCheckChanged(listener);
        }

        public void setOnCustomizeClickListener(View.OnClickListener listener) {
            ((CheckComboView) itemView).setOnCustomizeClickListener(listener);
        }

        public void setCustomizeButtonContentDescription(String contentDescription) {
            ((CheckComboView) itemView).setCustomizeButtonContentDescription(contentDescription);
        }

        public void setCheckable(boolean checkable) {
            ((CheckComboView) itemView).setCheckable(checkable);
        }

        public void setChecked(boolean checked) {
            ((CheckComboView) itemView).setChecked(checked);
        }

        public void setData(DiscountObject object) {
            ((CheckComboView) itemView).setData(object);
        }

        public void setCheckBoxContentDescription(String checkBoxContentDescription) {
            ((CheckComboView) itemView).setCheckBoxContentDescription(checkBoxContentDescription);
        }


    }

    /**
     * Group header backed by a SectionView, with a margin_8 top margin and the default background;
     * setError switches its error state.
     */
    private class SectionViewHolder extends RecyclerView.ViewHolder {

        SectionViewHolder() {
            super(new SectionView(context, 0));
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
            ((RecyclerView.LayoutParams) itemView.getLayoutParams()).topMargin
                    = context.getResources().getDimensionPixelSize(R.dimen.margin_8);
            itemView.setBackgroundColor(ResourceManager.getBackgroundDefault(context));
            ((SectionView) itemView).setDividerStyle(1);
        }

        public void setTitle(String title) {
            ((SectionView) itemView).setTitle(title);
        }

        public void setDescription(String description) {
            ((SectionView) itemView).setDescription(description);
        }

        public void setError(boolean error) {
            ((SectionView) itemView).setError(error);
        }

    }

    /**
     * Callbacks to the host. The adapter skips each call when no listener was given.
     */
    public interface Interaction {
        void onCustomizeItem(DiscountObject discountObject);
        void onItemCheckChanged();
        void onSlideToErrorPosition(int position);
    }

    /**
     * Row kinds, paired with the ints handed to RecyclerView as view types.
     */
    private enum ViewType {

        IMAGE(0), HEADING(1), SECTION(2), ITEM(3), EMPTY(4), PROGRESS(5);

        int type;

        ViewType(int type) {
            this.type = type;
        }

        public int toInt() {
            return type;
        }

        /**
         * Linear search by int; an unknown value yields EMPTY.
         */
        public static ViewType toViewType(int type)
        {
            for(ViewType viewType : ViewType.values()) {
                if(viewType.type == type) {
                    return viewType;
                }
            }
            return EMPTY;
        }

    }

    /**
     * One row. SECTION rows carry discountGroup and the error flag, ITEM rows carry object and its
     * group id, and other kinds carry nothing.
     */
    private class DataItem {

        private ViewType viewType;
        private DiscountObject object;
        private DiscountGroup discountGroup;
        private long discountGroupId;
        private boolean isSectionWithError;

        public DataItem(ViewType viewType) {
            this.viewType = viewType;
        }

        public DataItem addDiscountObject(DiscountGroup group) {
            this.discountGroup = group;
            return this;
        }

        /**
         * Also writes the group id into the object itself, where updateSelection reads it.
         */
        public DataItem addItem(DiscountObject object, long discountGroupId) {
            this.object = object;
            this.object.setDiscountGroupId(discountGroupId);
            this.discountGroupId = discountGroupId;
            return this;
        }

        public DataItem setSectionWithError(boolean isError) {
            this.isSectionWithError = isError;
            return this;
        }

        /**
         * Equality compares the view type only, so indexOf, lastIndexOf and remove called with a
         * fresh DataItem find the first or last row of that kind.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof DataItem) {
                return viewType == ((DataItem) obj).viewType;
            }

            return false;
        }

    }

}
