/*
 * Shows a list of foodspots as tappable heading rows and reports a tapped foodspot to the
 * listener. submitList replaces the whole list and redraws it. Each new row is a SmallHeadingView
 * with fixed spacing, background and description style. Binding fills in the name, address and
 * accessibility text, and sets the click handler. At most three rows are shown, however many
 * foodspots are submitted.
 */
package com.dorrifen.menuwhite.adapters.foodspot;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.utils.FoodspotUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.molecules.headingviews.SmallHeadingView;
import com.dorrifen.sdk.models.Foodspot;

import java.util.ArrayList;
import java.util.List;

public class FoodspotSelectionAdapter
        extends RecyclerView.Adapter<FoodspotSelectionAdapter.FoodspotItemViewHolder> {

    /**
     * Owned by the adapter and never swapped out: submitList refills it in place, so bind always
     * reads the current entries.
     */
    private final ArrayList<Foodspot> foodspotList;

    private final OnFoodspotSelectionListener listener;

    public FoodspotSelectionAdapter(OnFoodspotSelectionListener listener) {
        foodspotList = new ArrayList<>();

        this.listener = listener;
    }

    @NonNull
    @Override
    public FoodspotItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SmallHeadingView foodspotItemView = new SmallHeadingView(parent.getContext());

        setupFoodspotItemView(foodspotItemView, parent.getContext());

        return new FoodspotItemViewHolder(foodspotItemView);
    }

    @Override
    public void onBindViewHolder(@NonNull FoodspotItemViewHolder holder, int position) {
        // Position is below getItemCount, which never exceeds the list size, so get stays in
        // range.
        holder.bind(foodspotList.get(position), position);
    }

    @Override
    public int getItemCount() {
        // Caps the row count at three: five foodspots give three rows, and two foodspots give two
        // rows.
        return Math.min(foodspotList.size(), 3);
    }

    private void setupFoodspotItemView(SmallHeadingView foodspotItemView, Context context) {
        foodspotItemView.setLayoutParams(
                new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT));

        foodspotItemView.setBackground(ResourceManager.getBackgroundDefaultToColorPressed(context));

        // Spacing values are dimension resources converted to pixels for the current display.
        foodspotItemView.setViewMarginVertical(foodspotItemView.getTextViewTitle(), context.getResources().getDimensionPixelSize(R.dimen.margin_18), 0);
        foodspotItemView.setViewMarginVertical(foodspotItemView.getTextViewDescription(), context.getResources().getDimensionPixelSize(R.dimen.margin_2), 0);
        foodspotItemView.setViewMarginVertical(foodspotItemView.getDividerView(), context.getResources().getDimensionPixelSize(R.dimen.margin_20), 0);

        foodspotItemView.setPadding(
                context.getResources().getDimensionPixelSize(R.dimen.margin_24),
                0,
                context.getResources().getDimensionPixelSize(R.dimen.margin_24), 0);

        foodspotItemView.getTextViewDescription().setTextViewStyle(11);
    }

    /**
     * Entries are copied into the adapter's own list, so later changes to the caller's list don't
     * show until the next call; ArrayList.addAll throws on a null list.
     */
    public void submitList(List<Foodspot> list) {
        foodspotList.clear();
        foodspotList.addAll(list);

        // There is no item-level diff, so every row is rebound.
        notifyDataSetChanged();
    }

    public class FoodspotItemViewHolder extends RecyclerView.ViewHolder {

        private final SmallHeadingView foodspotItemView;

        public FoodspotItemViewHolder(@NonNull View itemView) {
            super(itemView);

            // The cast holds because onCreateViewHolder only ever passes a SmallHeadingView.
            foodspotItemView = (SmallHeadingView) itemView;
        }

        public void bind(Foodspot foodspot, int position) {
            foodspotItemView.setContentDescription(
                    AccessibilityHandler.get().getCallback().getFoodspotHeadingCell()
            );
            foodspotItemView.setTitle(foodspot.getName());
            foodspotItemView.setTitleContentDescription(
                    AccessibilityHandler.get().getCallback().getFoodspotHeadingTitle()
            );
            foodspotItemView.setDescription(FoodspotUtil.getFoodspotAddress(foodspot));
            foodspotItemView.setDescriptionContentDescription(
                    AccessibilityHandler.get().getCallback().getFoodspotHeadingDescription()
            );

            // Compares against the full list size, not the capped row count.
            if (position == foodspotList.size() - 1) {
                foodspotItemView.setDividerStyle(2);
            }

            // A new handler replaces the old one on each bind, so a recycled view reports its
            // current foodspot; with a null listener a tap does nothing.
            foodspotItemView.setOnClickListener(
                    v -> {
                        if (listener != null) {
                            listener.onFoodspotSelected(foodspot);
                        }
                    }
            );
        }
    }

    public interface OnFoodspotSelectionListener {

        void onFoodspotSelected(Foodspot foodspot);
    }
}
