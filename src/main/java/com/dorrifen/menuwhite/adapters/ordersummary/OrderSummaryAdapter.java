/*
 * Renders order summary entries as CountView rows with a name, quantity, bold subtotal and
 * multi-line description. It forwards taps only on entries that MenuController reports as still
 * available in the cart. The description depends on the entry type. Plain items list their price
 * level, selected modifiers and comment. Combo meals list the main item and their checked non-main
 * items, each under a bold name. Discounts list each checked item or combo under a sparkle-wrapped
 * name. Parts are joined with TextUtils.concat so their spans survive, and trim drops the newline
 * left by the first appended line. Data arrives through the constructor or through
 * notifyCustomDataChanged, which diffs against the adapter's own list copy.
 */
package com.dorrifen.menuwhite.adapters.ordersummary;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.CollectionUtils;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.adapters.data.OrderSummaryAdapterItem;
import com.dorrifen.menuwhite.repositories.mapping.MenuController;
import com.dorrifen.menuwhite.utils.CurrencyUtils;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.TypefaceProvider;
import com.dorrifen.menuwhite.views.CustomTypefaceSpan;
import com.dorrifen.menuwhite.views.Font;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.menuwhite.views.molecules.count.CountView;
import com.dorrifen.sdk.models.ComboGroup;
import com.dorrifen.sdk.models.ComboGroupType;
import com.dorrifen.sdk.models.ComboItem;
import com.dorrifen.sdk.models.DiscountGroup;
import com.dorrifen.sdk.models.DiscountObject;
import com.dorrifen.sdk.models.MainComboItem;
import com.dorrifen.sdk.models.Modifier;
import com.dorrifen.sdk.models.ModifierGroup;
import com.dorrifen.sdk.models.PriceLevel;
import com.dorrifen.sdk.models.items.DiscountItem;
import com.dorrifen.sdk.models.items.Item;
import com.dorrifen.sdk.models.items.ItemInterface;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.resources.StringResourceManager;

import java.util.ArrayList;
import java.util.List;

public class OrderSummaryAdapter extends
        RecyclerView.Adapter<OrderSummaryAdapter.Holder> {

    /**
     * The adapter owns this list; the constructor and notifyCustomDataChanged copy references into
     * it, so later changes to a caller's list are not seen here.
     */
    private List<OrderSummaryAdapterItem> listData = new ArrayList<>();
    private Context context;

    private MenuController menuController;
    private MenuCoreModule coreModule = MenuCoreModule.get();
    private StringResourceManager resources = StringResourceManager.get();

    private OnItemClickListener onItemClickListener;

    public OrderSummaryAdapter(Context context, List<OrderSummaryAdapterItem> listData, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        this.listData.addAll(listData);
        // Created once per adapter and queried on every bind to decide whether a row can be
        // tapped.
        menuController = new MenuController(coreModule);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(new CountView(context));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        handleItemViewType(holder, position);
    }


    @Override
    public int getItemCount() {
        return listData != null ? listData.size() : 0;
    }


    public class Holder extends RecyclerView.ViewHolder {
        public LinearLayout foregroundView;
        public MenuTextView textviewBackgroundText;

        public Holder(View itemView) {
            super(itemView);

            // The wrapper layout and delete label are looked up inside the CountView, and the
            // label gets the 'remove' string once at creation, so binds need not set it again.
            foregroundView = itemView.findViewById(R.id.layout_wrapper);
            textviewBackgroundText = itemView.findViewById(R.id.text_view_delete);
            textviewBackgroundText.setText(resources.getString("remove"));
        }
    }

    private void handleItemViewType(@NonNull Holder holder, int position) {
        CountView countView = (CountView) holder.itemView;

        ItemInterface item = listData.get(position).getItem();

        countView.setContentDescription(AccessibilityHandler.get().getCallback().getSummaryItemCell());

        countView.setTitle(item.getName(false));
        countView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getSummaryItemName());
        countView.setDividerStyle(2);

        countView.setCounterText(item.getQuantity());
        countView.setCounterTextContentDescription(AccessibilityHandler.get().getCallback().getSummaryItemQuantity());

        countView.setInfoContentDescription(AccessibilityHandler.get().getCallback().getSummaryItemPrice());
        countView.setInfo(getBoldSpannableString(CurrencyUtils.getFormattedLocalizedCurrency(getSubtotalPrice(item))));
        countView.setDescriptionTextColor(ResourceManager.getFontDefaultColor(context));
        countView.setDescription(getDescriptions(item));
        countView.setDescriptionContentDescription(getSpannedContentDescription(item));
        countView.setBackground(ResourceManager.getBackgroundDefaultToColorPressed(context));

        // A row not available in the cart gets no click listener and is disabled, so its taps
        // never reach onItemClickListener.
        boolean isAvailableToEdit = menuController.isItemAvailableInCart(item);
        countView.setOnClickListener(isAvailableToEdit ?
                v -> {
                    int adapterPosition = holder.getBindingAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        onItemClickListener.onItemClick(listData.get(adapterPosition));
                    }
                } : null);
        countView.setEnabled(isAvailableToEdit);

        // A discount shows either the points component (non-zero point cost) or the discount icon
        // (zero cost), never both; other entries show neither and pass a cost of 0.
        boolean isDiscountItem = item instanceof DiscountItem;
        boolean hasCost = isDiscountItem && ((DiscountItem) item).getPointCost() != 0;
        countView.setUsePointsComponent(hasCost, isDiscountItem ? ((DiscountItem) item).getPointCost() : 0);
        countView.setDiscountIcon(isDiscountItem && ((DiscountItem) item).getPointCost() == 0);
    }

    private float getSubtotalPrice(ItemInterface item) {
        return item.getSubtotalPrice();
    }

    /**
     * Dispatch by type: Item gets its details without a name line, and MainComboItem gets the
     * combo breakdown. Every other type is cast to DiscountItem, so any other ItemInterface type
     * would throw ClassCastException here.
     */
    private CharSequence getDescriptions(ItemInterface item) {
        return (item instanceof Item) ?
                getItemDescription(item, false) : (item instanceof MainComboItem) ?
                getMainComboItemDescription(item) : getDiscountItemDescription(item);
    }

    /**
     * Builds the accessibility text only for plain items, from callback labels for the parts
     * present: the price level, one modifier label per group with at least one modifier, and the
     * comment. A ':' goes before a label only once the text so far is longer than one character,
     * e.g. a price level plus two non-empty groups gives '<level>:<modifier>:<modifier>'. Other
     * types get an empty string.
     */
    private CharSequence getSpannedContentDescription(ItemInterface item) {
        CharSequence returnValue = "";
        if (item instanceof Item) {
            Item menuItem = (Item) item;
            PriceLevel priceLevel = getPriceLevel(menuItem);
            CharSequence labelToConcat = "";

            if (priceLevel != null && !TextUtils.isEmpty(priceLevel.getTranslatedName())) {
                labelToConcat = TextUtils.concat("", AccessibilityHandler.get().getCallback().getSummaryItemPriceLevel());
            }

            for (ModifierGroup modifierGroup : menuItem.getModifierGroups()) {
                if (modifierGroup.getModifiers() != null && modifierGroup.getModifiers().size() > 0) {
                    labelToConcat = TextUtils.concat(labelToConcat, labelToConcat.length() > 1 ? ":" : "", AccessibilityHandler.get().getCallback().getSummaryItemModifier());
                }
            }

            if (menuItem.getComment() != null && !menuItem.getComment().isEmpty()) {
                labelToConcat = TextUtils.concat(labelToConcat, labelToConcat.length() > 1 ? ":" : "", AccessibilityHandler.get().getCallback().getSummaryItemComment());
            }

            returnValue = labelToConcat;
        }

        return returnValue;
    }

    /**
     * With isItem=true (combo style) the text starts with the bold item name and omits the price
     * level; with false it starts with the translated price level name.
     */
    private CharSequence getItemDescription(ItemInterface item, boolean isItem) {
        CharSequence itemDetails = "";
        if (!(item instanceof Item)) {
            return new SpannableString(itemDetails);
        }

        Item menuItem = (Item) item;
        PriceLevel priceLevel = getPriceLevel(menuItem);

        if (isItem) {
            SpannableString spannableString = new SpannableString(item.getName(false));
            spannableString.setSpan(new CustomTypefaceSpan(TypefaceProvider.getTypeFace(context, Font.BODY_BOLD)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            itemDetails = TextUtils.concat(spannableString);
        }

        if (priceLevel != null && priceLevel.getTranslatedName() != null && !isItem) {
            itemDetails = TextUtils.concat(itemDetails, getDefaultSpannableString(priceLevel.getTranslatedName()));
        }

        for (ModifierGroup modifierGroup : menuItem.getModifierGroups()) {
            for (Modifier modifier : modifierGroup.getModifiers()) {
                // Modifiers selected now or marked for reordering are listed one per line. The
                // price in parentheses appears only above zero, e.g. 'Cheese (<1 formatted>)', but
                // 'Cheese ' with a trailing space at price 0. Unavailable modifiers are struck
                // through.
                if (modifier.isSelected() || modifier.getSelectedForReordering()) {
                    String modifierToAppear = String.format("%s %s", modifier.getTranslatedName(), modifier.getPrice() > 0 ? String.format("(%s)", CurrencyUtils.getFormattedLocalizedCurrency(modifier.getPrice())) : "");
                    itemDetails = TextUtils.concat(itemDetails, "\n",
                            modifier.isAvailable() ? getDefaultSpannableString(modifierToAppear) : getStrikeThroughSpannableString(modifierToAppear));
                }
            }
        }

        if (menuItem.getComment() != null && !menuItem.getComment().isEmpty()) {
            itemDetails = TextUtils.concat(itemDetails, "\n", getDefaultSpannableString(String.format("\"%s\"", menuItem.getComment())));
        }

        // Every line after the first part is appended with a leading newline, so trim removes the
        // one left at the start when there was no name or price level.
        return trim(new SpannableString(itemDetails));
    }

    private Spannable getBoldSpannableString(CharSequence charSequence) {
        SpannableString spannableString = new SpannableString(charSequence);
        spannableString.setSpan(new CustomTypefaceSpan(TypefaceProvider.getTypeFace(context, Font.BODY_BOLD)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    private Spannable getDefaultSpannableString(CharSequence charSequence) {
        SpannableString spannableString = new SpannableString(charSequence);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourceManager.getFontDefaultColor60(context));
        spannableString.setSpan(colorSpan, 0, charSequence.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    private Spannable getStrikeThroughSpannableString(CharSequence charSequence) {
        SpannableString spannableString = new SpannableString(charSequence);
        spannableString.setSpan(new StrikethroughSpan(), 0, charSequence.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // An alpha of 51 out of 255 makes the struck-through text about 20% opaque over the
        // getFontDefaultColor80 color.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ColorUtils.setAlphaComponent(ResourceManager.getFontDefaultColor80(context), 51));
        spannableString.setSpan(colorSpan, 0, charSequence.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    private CharSequence getMainComboItemDescription(ItemInterface item) {
        CharSequence itemDetails = "";
        MainComboItem mainComboItem = (MainComboItem) item;

        if (mainComboItem != null) {
            // The main item and each checked side item use isItem=true, so each block begins with
            // its bold name, followed by its modifiers and comment.
            itemDetails = TextUtils.concat(itemDetails, getItemDescription(mainComboItem.getMenuItem(), true));
        }

        for (ComboGroup comboGroup : mainComboItem.getComboMeal().getComboGroups()) {
            for (ComboItem comboItem : comboGroup.getComboItems()) {
                if (comboItem.isChecked()) {
                    // Checked items in MAIN-type groups are skipped; only the other groups add
                    // lines.
                    if (comboGroup.getType() != ComboGroupType.MAIN) {
                        itemDetails = TextUtils.concat(itemDetails, "\n", getItemDescription(comboItem.getMenuItem(), true));
                    }
                }
            }
        }

        SpannableString spannableString = new SpannableString(itemDetails);
        // The color span covers the whole text; the bold spans from the nested descriptions are
        // kept because SpannableString copies the spans of a Spanned source.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourceManager.getFontDefaultColor60(context));
        spannableString.setSpan(colorSpan, 0, itemDetails.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return trim(spannableString);
    }

    private CharSequence getDiscountItemDescription(ItemInterface item) {
        CharSequence itemDetails = "";
        DiscountItem discountItem = (DiscountItem) item;

        List<DiscountGroup> discountGroups = discountItem.getDiscountGroups();
        if (discountGroups != null) {
            for (DiscountGroup discountGroup : discountItem.getDiscountGroups()) {
                for (DiscountObject discountObject : discountGroup.getItems()) {
                    CharSequence spannableString = spanDiscountObjectName(discountObject);

                    // Unchecked objects, and objects wrapping neither an Item nor a MainComboItem,
                    // add nothing. Each kept object adds a newline and its sparkle-wrapped name,
                    // then a second newline and its details only when those details are non-empty.
                    if (discountObject.isChecked() && discountObject.getItem() instanceof Item) {
                        itemDetails = TextUtils.concat(itemDetails, "\n", spannableString, getItemDescription(discountObject.getMenuItem(), false).length() > 0 ? "\n" : "", getItemDescription(discountObject.getMenuItem(), false));
                    } else if (discountObject.isChecked() && discountObject.getItem() instanceof MainComboItem) {
                        itemDetails = TextUtils.concat(itemDetails, "\n", spannableString, getMainComboItemDescription(discountObject.getMainComboItem()).length() > 0 ? "\n" : "", getMainComboItemDescription(discountObject.getMainComboItem()));
                    }
                }
            }
        }

        // trim removes the newline that the first kept object put at the start; with null groups
        // or nothing checked the result is empty.
        return trim(itemDetails);
    }

    /**
     * Puts the name into the discount_name_inside_sparkles_format string. Bold and the default
     * color apply from the first misc_sparkles occurrence up to the start of the last one, so the
     * opening marker is styled and the closing one is not. If no marker is present, the whole
     * string is styled.
     */
    private CharSequence spanDiscountObjectName(DiscountObject discountObject) {
        int startOf = 0;
        int endOf;
        String itemName = String.format(context.getString(R.string.discount_name_inside_sparkles_format), discountObject.getItem().getName(false));
        if (itemName.contains(context.getString(R.string.misc_sparkles))) {
            startOf = itemName.indexOf(context.getString(R.string.misc_sparkles));
        }

        if (itemName.contains(context.getString(R.string.misc_sparkles))) {
            endOf = itemName.lastIndexOf(context.getString(R.string.misc_sparkles));
        } else
            endOf = itemName.length();

        SpannableString spannableString = new SpannableString(itemName);
        spannableString.setSpan(new CustomTypefaceSpan(TypefaceProvider.getTypeFace(context, Font.BODY_BOLD)), startOf, endOf, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ResourceManager.getFontDefaultColor(context)), startOf, endOf, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Removes at most one newline at each end, e.g. '\nA\n' becomes 'A' but '\n\nA' becomes '\nA';
     * subSequence on a SpannableString keeps its spans.
     */
    private CharSequence trim(CharSequence original) {
        if (original.length() > 0 && original.charAt(0) == '\n') {
            original = original.subSequence(1, original.length());
        }
        if (original.length() > 0 && original.charAt(original.length() - 1) == '\n') {
            original = original.subSequence(0, original.length() - 1);
        }
        return original;
    }

    /**
     * Returns the first selected price level, or null when the list is null, empty or has no
     * selected entry; callers then leave the price level out.
     */
    private PriceLevel getPriceLevel(Item item) {
        if (!CollectionUtils.isEmpty(item.getPriceLevels())) {
            for (PriceLevel priceLevel : item.getPriceLevels()) {
                if (priceLevel.isSelected()) {
                    return priceLevel;
                }
            }
        }
        return null;
    }


    /**
     * Notify change in data set
     */
    public void notifyCustomDataChanged(List<OrderSummaryAdapterItem> listData) {

        // Computed before the clear because the callback reads this.listData directly; dispatching
        // afterwards lets the RecyclerView animate only the inserts, removals and changes.
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ItemDiffUtilCallback(this.listData, listData));
        this.listData.clear();
        this.listData.addAll(listData);
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * Removes one entry and notifies only that position, and every later row shifts down by one;
     * an out-of-range position throws from List.remove.
     */
    public void removeItem(int position) {
        listData.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Returns the live internal list, so changes made through it bypass every adapter
     * notification.
     */
    public List<OrderSummaryAdapterItem> getListData() {
        return listData;
    }

    public interface OnItemClickListener {
        void onItemClick(OrderSummaryAdapterItem orderSummaryAdapterItem);
    }

    public class ItemDiffUtilCallback extends DiffUtil.Callback {

        private final List<OrderSummaryAdapterItem> oldList;
        private final List<OrderSummaryAdapterItem> newList;

        public ItemDiffUtilCallback(final List<OrderSummaryAdapterItem> oldList, final List<OrderSummaryAdapterItem> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(final int oldItemPosition, final int newItemPosition) {

            final OrderSummaryAdapterItem oldItem = oldList.get(oldItemPosition);
            final OrderSummaryAdapterItem newItem = newList.get(newItemPosition);

            // Rows count as the same entry when their wrapped items have equal ids.
            return oldItem.getItem().getId() == newItem.getItem().getId();
        }

        @Override
        public boolean areContentsTheSame(final int oldItemPosition, final int newItemPosition) {
            final OrderSummaryAdapterItem oldItem = oldList.get(oldItemPosition);
            final OrderSummaryAdapterItem newItem = newList.get(newItemPosition);

            // Contents are compared by reference, so a row rebinds whenever the new entry wraps a
            // different item object, even one with equal fields.
            return oldItem.getItem() == newItem.getItem();
        }
    }
}
