/*
 * Shows suggested menu items as cards and reports a tapped card's item and position through
 * OnItemSelected. Each card is an ItemView built in code, with a title, all of the item's price
 * levels joined into one string, and a medium thumbnail. New lists come in through
 * setListOfSuggestedItems. That method diffs the new list against the adapter's own copy, matching
 * rows by id and comparing their shown values, so only changed cards rebind. The diff has to be
 * computed before that copy is replaced.
 */
package com.dorrifen.menuwhite.adapters.ordersummary;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.utils.CurrencyUtils;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.views.molecules.item.ItemView;
import com.dorrifen.sdk.models.PriceLevel;
import com.dorrifen.sdk.models.items.Item;

import java.util.ArrayList;
import java.util.List;

public class CrossSelingAdapter extends RecyclerView.Adapter<CrossSelingAdapter.Holder> {

    private Context context;

    /**
     * The adapter owns this copy; it is created here and afterwards only cleared and refilled, so
     * it is never null.
     */
    private List<Item> listOfSuggestedItems = new ArrayList<>();

    private OnItemSelected onItemSelected;

    public CrossSelingAdapter(Context context, OnItemSelected onItemSelected) {
        this.context = context;

        this.onItemSelected = onItemSelected;
    }

    public void setListOfSuggestedItems(List<Item> listOfSuggestedItems) {
        // The diff callback reads this.listOfSuggestedItems directly, so the diff must be computed
        // before the clear below; clearing first would make the old list look empty and every row
        // count as inserted.
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ItemDiffUtilCallback(this.listOfSuggestedItems, listOfSuggestedItems));
        this.listOfSuggestedItems.clear();
        this.listOfSuggestedItems.addAll(listOfSuggestedItems);
        // Dispatching after the copy is refilled keeps the notifications in line with what
        // getItemCount and onBindViewHolder now return.
        diffResult.dispatchUpdatesTo(this);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(getItemView());
    }

    @NonNull
    private View getItemView() {
        ItemView itemView = new ItemView(context);
        itemView.setTitleMaxNumberOfTextLines(2);
        itemView.setTitleEllipsize(TextUtils.TruncateAt.END);
        itemView.setBackground(ResourceManager.getBackdropDefault(context));
        itemView.setDividerStyle(2);
        ViewCompat.setElevation(itemView, context.getResources().getDimensionPixelSize(R.dimen.elevation_level));
        // Width is 76% of the screen width truncated to an int, e.g. a 1080 px screen gives 820 px
        // (820.8 truncated); height is the cross_selling_item_height dimension.
        int itemWith = (int) (Utils.getScreenWidth() * 0.76);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(itemWith, context.getResources().getDimensionPixelOffset(R.dimen.cross_selling_item_height)));
        return itemView;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ItemView itemView = (ItemView) holder.itemView;

        Item item = listOfSuggestedItems.get(position);

        itemView.setContentDescription(AccessibilityHandler.get().getCallback().getSummarySuggestionCell());

        itemView.setTitle(item.getName(true));
        itemView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getSummarySuggestionNameLabel());

        // The info line lists every price level of the item, not just a selected one.
        itemView.setInfo(getPriceLvlsString(item.getPriceLevels()));
        itemView.setInfoContentDescription(AccessibilityHandler.get().getCallback().getSummarySuggestionPriceLabel());

        itemView.setImageUrl(item.getImages().getThumbnailMedium());

        itemView.setOnClickListener(v -> {
            // Position is read again at click time because diffs may have moved the row since
            // binding; NO_POSITION means the row is being removed, and the tap is ignored.
            int adapterPosition = holder.getBindingAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
                onItemSelected.onItemSelected(listOfSuggestedItems.get(adapterPosition), adapterPosition);
            }
        });
    }

    public class ItemDiffUtilCallback extends DiffUtil.Callback {

        private final List<Item> oldList;
        private final List<Item> newList;

        public ItemDiffUtilCallback(final List<Item> oldList, final List<Item> newList) {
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

            final Item oldItem = oldList.get(oldItemPosition);
            final Item newItem = newList.get(newItemPosition);

            // Rows count as the same card when ids match, so a reordered or updated item animates
            // as a move or change instead of a removal plus an insertion.
            return oldItem.getId() == newItem.getId();
        }

        @Override
        public boolean areContentsTheSame(final int oldItemPosition, final int newItemPosition) {
            final Item oldItem = oldList.get(oldItemPosition);
            final Item newItem = newList.get(newItemPosition);

            // Only the three bound values are compared (title, joined price string, thumbnail
            // URL), so a change to any other field does not rebind the card.
            return oldItem.getName(true).equals(newItem.getName(true))
                    && getPriceLvlsString(oldItem.getPriceLevels()).equals(getPriceLvlsString(newItem.getPriceLevels()))
                    && oldItem.getImages().getThumbnailMedium().equals(newItem.getImages().getThumbnailMedium());
        }
    }

    /**
     * Formats each price level and puts a bullet separator between them, e.g. levels priced 5 and
     * 7 give '<5 formatted> • <7 formatted>'; an empty list gives an empty string.
     */
    private String getPriceLvlsString(List<PriceLevel> priceLevels) {
        StringBuilder priceLvlBuilder = new StringBuilder();
        for (int i = 0; priceLevels.size() > i; i++) {
            priceLvlBuilder.append(CurrencyUtils.getFormattedLocalizedCurrency(priceLevels.get(i).getPrice()));
            if (i < priceLevels.size() - 1) {
                priceLvlBuilder.append(" • ");
            }
        }

        return priceLvlBuilder.toString();
    }

    @Override
    public int getItemCount() {
        return listOfSuggestedItems == null ? 0 : listOfSuggestedItems.size();
    }


    public class Holder extends RecyclerView.ViewHolder {
        public Holder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public interface OnItemSelected {
        void onItemSelected(Item item, int position);
    }
}
