/*
 * Shows a checkbox list of unpaid order items headed by a "select all" row and keeps the two kinds
 * of rows in step. Selection lives in the ListItem flags of the shared list, not in the views.
 * Each check change updates those flags, rebinds every row with notifyDataSetChanged, and then
 * calls the optional listener so the caller can read the new selection. The select-all row must
 * sit at index 0, because the recount after a single item change writes its state there.
 */
package com.dorrifen.menuwhite.adapters.ordersummary;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrifen.menuwhite.utils.CurrencyUtils;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.molecules.selectviews.CheckboxSelectView;
import com.dorrifen.sdk.models.Modifier;
import com.dorrifen.sdk.models.UnpaidItem;
import com.dorrifen.sdk.resources.StringResourceManager;

import java.util.List;

public class PaymentSummaryAdapter extends RecyclerView.Adapter<PaymentSummaryAdapter.Holder> {

    /**
     * Row kind for the select-all entry; every other row reports -1 from getItemViewType.
     */
    private static final int VIEW_TYPE_SELECT_ALL = 0;

    private StringResourceManager resources = StringResourceManager.get();

    /**
     * The caller's list, changed in place as boxes are toggled, so the caller sees the selection
     * through the same list.
     */
    private List<ListItem> items;

    private Context context;

    private OnUnpaidItemChanged listener;

    public PaymentSummaryAdapter(Context context, List<ListItem> items, @Nullable OnUnpaidItemChanged listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public PaymentSummaryAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both row kinds use the same view class, so viewType is not consulted here; binding
        // decides the content.
        CheckboxSelectView item = new CheckboxSelectView(context);
        return new Holder(item);
    }

    @Override
    public void onBindViewHolder(@NonNull PaymentSummaryAdapter.Holder holder, int position) {

        if (getItemViewType(position) == VIEW_TYPE_SELECT_ALL) {
            CheckboxSelectView itemView = (CheckboxSelectView) holder.itemView;
            itemView.setTitle(resources.getString("select_all"));
            itemView.setUncheckingEnabled(true);
            // The checked state comes from the flag, so a rebind after notifyDataSetChanged
            // restores it on recycled views.
            itemView.setChecked(items.get(position).isSelected);
            itemView.setBackgroundColor(ResourceManager.getBackgroundDefault(context));
            itemView.setOnCheckChangedListener(new CheckboxSelectView.OnCheckChangedListener() {
                @Override
                public void onCheckChanged(View view, boolean isChecked) {
                    // Flags are updated before the listener runs, so the listener reads the new
                    // selection.
                    invalidateSelectAll(isChecked);
                    if (listener != null) {
                        listener.onUnpaidItemSelectionChanged();
                    }
                }
            });
        } else {
            CheckboxSelectView itemView = (CheckboxSelectView) holder.itemView;
            UnpaidItem unpaidItem = getItem(position).item;
            itemView.setTitle(unpaidItem.getName(false));
            itemView.setInfoText(CurrencyUtils.getFormattedLocalizedCurrency(unpaidItem.getSubtotalPrice()));
            itemView.setDescriptionText(getDescriptionText(unpaidItem));
            itemView.setUncheckingEnabled(true);
            // The listener below reads the item back from this tag when the box changes.
            itemView.setTag(unpaidItem);
            itemView.setBackgroundColor(ResourceManager.getBackgroundDefault(context));
            itemView.setChecked(getItem(position).isSelected);
            itemView.setOnCheckChangedListener(new CheckboxSelectView.OnCheckChangedListener() {
                @Override
                public void onCheckChanged(View view, boolean isChecked) {
                    UnpaidItem item = (UnpaidItem) view.getTag();
                    invalidateSelection(item, isChecked);
                    if (listener != null) {
                        listener.onUnpaidItemSelectionChanged();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).isSelectAll ? VIEW_TYPE_SELECT_ALL : -1;
    }

    private ListItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Builds one line per modifier: the translated name, then "(+price)" only when the price is
     * above zero. A modifier priced 0 gives the name followed by a space. trim drops the final
     * newline and any trailing space at the very end. An item with no modifiers gives an empty
     * string.
     */
    private String getDescriptionText(UnpaidItem unpaidItem) {
        StringBuilder sb = new StringBuilder();
        for (Modifier modifier : unpaidItem.getModifiers()) {
            sb.append(
                    String.format("%s %s", modifier.getTranslatedName(), modifier.getPrice() > 0 ? String.format("(+%s)", CurrencyUtils.getFormattedLocalizedCurrency(modifier.getPrice())) : ""));
            sb.append('\n');
        }
        return sb.toString().trim();
    }

    /**
     * Sets every row, the select-all row included, to the same state, then rebinds all rows.
     */
    private void invalidateSelectAll(boolean isSelected) {
        for (ListItem item : items) {
            item.isSelected = isSelected;
        }

        notifyDataSetChanged();
    }

    /**
     * Applies the new state to each item row whose id matches, so rows sharing an id change
     * together, and counts the selected item rows after the change. Example: select-all plus three
     * items, two of them selected. Checking the third gives a count of 3, which equals 4 - 1, so
     * select-all becomes checked. Unchecking any one gives 2 and clears it.
     */
    private void invalidateSelection(UnpaidItem unpaidItem, boolean isSelected) {
        int totalSelected = 0;
        for (ListItem item : items) {
            if (!item.isSelectAll && item.item.getId() == unpaidItem.getId()) {
                item.isSelected = isSelected;
                if (item.isSelected) {
                    totalSelected = totalSelected + 1;
                }
            } else {
                if (!item.isSelectAll && item.isSelected) {
                    totalSelected = totalSelected + 1;
                }
            }
        }

        // The first row is "select all"; it stays checked only while every other row is selected
        items.get(0).setSelected(totalSelected == items.size() - 1);
        notifyDataSetChanged();
    }

    class Holder extends RecyclerView.ViewHolder {
        public Holder(View view) {
            super(view);
        }
    }

    /**
     * Called after a user check change, once the list flags are updated and a rebind is requested.
     */
    public interface OnUnpaidItemChanged {
        void onUnpaidItemSelectionChanged();
    }
}
