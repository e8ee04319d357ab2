package com.dorrifen.menuwhite.adapters.discounts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.views.molecules.item.ItemFilter;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.models.RewardTier;
import com.dorrifen.sdk.modules.MenuCoreModule;

import java.util.ArrayList;
import java.util.List;

/**
 Adapter to create lock icon filters whose icon adapts boolean of the respective item view tag
 indicating whether or not the user can reach the respective requirement of points to
 obtain the discount or not.
 **/

public class RewardFilterAdapter extends RecyclerView.Adapter<RewardFilterAdapter.ViewHolder> {
    // coreModule is used to obtain current amount of points the user has
    private MenuCoreModule coreModule = MenuCoreModule.get();
    private final BrandResourceManager brandResourceManager = BrandResourceManager.get();
    private Context context;
    private List<RewardTier> listOfTiers;
    /**
     * rewardTiers holds the point thresholds. listOfTiers holds the selection state at the same
     * indexes, and the two must stay the same length.
     */
    private List<Integer> rewardTiers;
    private boolean isHighlightLastRewardTier;
    private IScrollListener selectScrollListener; // used to scroll the linked recycler view

    public RewardFilterAdapter(Context context, boolean isHighlightLastRewardTier) {
        this.context = context;
        listOfTiers = new ArrayList<>();
        rewardTiers = new ArrayList<>();
        this.isHighlightLastRewardTier = isHighlightLastRewardTier;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     Listener used to scroll linked recycler view
     */
    public interface IScrollListener {
        void onItemSelectedScroll(int position);
    }

    /**
     Sets the list of tiers used to create a filter to be numbered with reward tier number
     and to be located to scroll to respective obtainable carousel items and is created based
     on whether the tier is accessible or not depending on point balance.
     @param rewardTiers list of reward tiers used to be visualized in relation to the carousel
     **/
    public void setListOfTiers(List<Integer> rewardTiers) {
        // listOfTiers is appended to and never cleared, so calling this twice leaves stale
        // selection entries that no longer line up with rewardTiers.
        this.rewardTiers = rewardTiers;
        // set first item to be selected as default
        for (int i = 0; i < this.rewardTiers.size(); i++) {
                // Index 0 starts selected and all other tiers start unselected.
                this.listOfTiers.add(new RewardTier(this.rewardTiers.get(i), i == 0)); // only first item is default to be selected
        }
        notifyDataSetChanged();
    }

    public void setSelectScrollListener(IScrollListener selectScrollListener) {
        this.selectScrollListener = selectScrollListener;
    }

    /**
     @return list of reward tiers within this filter adapter
     */
    public List<Integer> getListOfTiers() {
        return rewardTiers;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(new ItemFilter(context));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        ItemFilter itemFilter = (ItemFilter) holder.itemView;
        // The tier threshold is stored as the view tag; the later unlock check and the scroll
        // target both read it back.
        itemFilter.setTag(rewardTiers.get(position)); // set filter item tag as respective reward tier
        int pointsBalance = coreModule.getPointsBalance();
        itemFilter.setTagText(Integer.toString(rewardTiers.get(position)));

        // set default image to lock or unlocked version depending on point balance
        // and reward tier
        if (pointsBalance >= rewardTiers.get(position)) {
            itemFilter.setTagImage(brandResourceManager.getAsset(context, "unlock_16"), DrawablesUtil.getIconUnlocked16(context));
        } else {
            itemFilter.setTagImage(brandResourceManager.getAsset(context, "lock_16"), DrawablesUtil.getIconLock16(context));
        }
        // This style is applied before the selection state, which may restyle the item.
        itemFilter.setTagTextViewStyle(26);

        if (listOfTiers.get(position).isSelected()) {
            itemFilter.setItemSelected(isFinalTierHighlight(position));
        } else {
            itemFilter.setItemNotSelected(isFinalTierHighlight(position));
        }

        // This repeats the lock decision made above using the stored tag, so it yields the same
        // icon.
        if (pointsBalance >= (Integer) itemFilter.getTag()) {
            itemFilter.setTagImage(brandResourceManager.getAsset(context, "unlock_16"), DrawablesUtil.getIconUnlocked16(context));
        } else {
            itemFilter.setTagImage(brandResourceManager.getAsset(context, "lock_16"), DrawablesUtil.getIconLock16(context));
        }
        itemFilter.setOnClickListener(view -> {
            // Clicks do nothing until a scroll listener is set, and setClickedItemSelected relies
            // on that listener being non null.
            if (selectScrollListener != null) {
                    setClickedItemSelected(position, itemFilter);
                }
            });
    }

    /**
     Sets the first visible item within the carousel selected in relation to whether the item is
     set on the first position.
     @param firstVisiblePosition the first position in the carousel
     @param viewHolder the view holder for the item to be scrolled to within the filter recycler
     **/
    public void setFirstVisibleItemSelected(int firstVisiblePosition, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder != null) {
            selectItem(firstVisiblePosition, (ItemFilter) viewHolder.itemView);
            notifyDataSetChanged();
        }
    }

    /**
     Set selected a filter item while setting others as non selected and change respective
     item view.
     @param position the position for the filter item to be scrolled to within the carousel
     @param itemFilter the item to be set selected
     **/
    private void selectItem(int position, ItemFilter itemFilter) {
        // Clears every selection so that at most one tier is selected afterwards.
        for (RewardTier reward: listOfTiers) {
            reward.setSelected(false);
        }
        itemFilter.setItemSelected(isFinalTierHighlight(position));
        listOfTiers.get(position).setSelected(true);
    }

    /**
     Scrolls to the carousel indication to the user that the respective reward tier has been selected
     * @param position item whose reward tier number label will be visualized as selected
     * @param itemFilter the item to be visually selected
     */
    public void setClickedItemSelected(int position, ItemFilter itemFilter) {
        selectItem(position, itemFilter);
        // The scroll target is the tier's point value taken from the tag, not the adapter
        // position.
        selectScrollListener.onItemSelectedScroll((int) itemFilter.getTag());
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return (rewardTiers == null) ? 0 : rewardTiers.size();
    }

    /**
     checks whether the tier item should get the final tier highlight
     @param position selected tier item
     @return value to indicate whether the item selected is the final tier item to be configured for highlight
     **/
    private boolean isFinalTierHighlight(int position) {
        if (isHighlightLastRewardTier) {
            int lastIndex = rewardTiers.size() - 1;
            if (position ==  lastIndex) {
                return true;
            }
        }
        return false;
    }
}
