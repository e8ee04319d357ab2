/*
 * Shows a row of reward cards in the app's ListView: it binds a RewardCarouselAdapter to the
 * inherited recyclerView, adds a scroll listener that only lets the list's minimum height grow,
 * and installs an item decoration that spaces the cards with wider gaps at the two ends.
 * setRewardsList swaps in new data, refreshes the list, and restores any saved layout-manager
 * state carried with the data.
 */
package com.dorrifen.menuwhite.views.molecules.carousel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.adapters.discounts.RewardCarouselAdapter;
import com.dorrifen.menuwhite.adapters.discounts.RewardListAdapter;
import com.dorrifen.menuwhite.coordinators.BaseCoordinator;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.views.components.ListView;

public class RewardCarouselView extends ListView {

    private Context context;
    private RewardCarouselAdapter adapter;
    private BaseCoordinator baseCoordinator;
    private BaseFragment baseFragment;
    private boolean startedOutTabNavigation;

    public RewardCarouselView(Context context, BaseCoordinator baseCoordinator, BaseFragment baseFragment, boolean startedOutTabNavigation) {
        super(context);
        this.context = context;
        this.baseCoordinator = baseCoordinator;
        this.baseFragment = baseFragment;
        this.startedOutTabNavigation = startedOutTabNavigation;
        initViews();
    }

    /**
     * These constructors leave the coordinator and fragment null and the tab flag false, and
     * initViews hands those values to the adapter.
     */
    public RewardCarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public RewardCarouselView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // A one-element array lets the anonymous listener update this captured local; it holds the
        // largest height measured so far.
        final int[] minHeight = {0};
        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int currentHeight = recyclerView.getMeasuredHeight();
                // Zero measurements and smaller heights are ignored, so the minimum height only
                // ever rises to the tallest height seen at a scroll-state change.
                if (currentHeight != 0 && minHeight[0] < currentHeight) {
                    minHeight[0] = currentHeight;
                    recyclerView.setMinimumHeight(currentHeight);
                }
            }
        };

        recyclerView.addOnScrollListener(onScrollListener);

        adapter = new RewardCarouselAdapter(context, baseCoordinator, baseFragment, startedOutTabNavigation);
        setAdapter(adapter);

        DividerItemDecoration verticalDecoration = new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL) {

            protected boolean isRTL() {
                return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            }

            // The wide margin_24 gap sits on the leading edge: with 3 items left to right,
            // position 0 gets 24 on the left and 6 on the right, and position 2 gets 6 and 24; in
            // RTL the positions swap.
            protected int getRectLeftOffset(int itemCount, int itemPosition) {
                return isRTL()
                        ? context.getResources().getDimensionPixelSize(itemPosition == itemCount - 1 ? R.dimen.margin_24 : R.dimen.margin_6)
                        : context.getResources().getDimensionPixelSize(itemPosition == 0 ? R.dimen.margin_24 : R.dimen.margin_6);
            }

            protected int getRectRightOffset(int itemCount, int itemPosition) {
                return isRTL()
                        ? context.getResources().getDimensionPixelSize(itemPosition == 0 ? R.dimen.margin_24 : R.dimen.margin_6)
                        : context.getResources().getDimensionPixelSize(itemPosition == itemCount - 1 ? R.dimen.margin_24 : R.dimen.margin_6);
            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Without an adapter itemCount stays 0, so no position is treated as the last
                // item.
                final int childPosition = parent.getChildAdapterPosition(view);
                int itemCount = 0;
                if (parent.getAdapter() != null)
                    itemCount = parent.getAdapter().getItemCount();
                // Top spacing is twice elevation_level while the heading shows and margin_5
                // otherwise; bottom spacing is always twice elevation_level.
                outRect.top = isHeadingVisible()
                        ? context.getResources().getDimensionPixelSize(R.dimen.elevation_level) * 2
                        : context.getResources().getDimensionPixelSize(R.dimen.margin_5);
                outRect.left = getRectLeftOffset(itemCount, childPosition);
                outRect.right = getRectRightOffset(itemCount, childPosition);
                outRect.bottom = context.getResources().getDimensionPixelSize(R.dimen.elevation_level) * 2;
            }

        };
        // A transparent drawable means the decoration adds spacing only and draws no visible
        // divider.
        verticalDecoration.setDrawable(new ColorDrawable(Color.TRANSPARENT));
        updateDividerItemDecoration(verticalDecoration);
    }


    /**
     * rewardCarousel must not be null; the saved state is restored after notifyDataSetChanged so
     * it applies to the new items, and a null state keeps the current scroll position.
     */
    public void setRewardsList(RewardListAdapter.RewardCarousel rewardCarousel) {
        adapter.setRewardsList(rewardCarousel.rewardList);
        notifyDataSetChanged();

        if(getRecyclerView().getLayoutManager() != null && rewardCarousel.state != null) {
            getRecyclerView().getLayoutManager().onRestoreInstanceState(rewardCarousel.state);
        }
    }

    /**
     * Exposes the inherited recyclerView so callers can reach its layout manager.
     */
    public RecyclerView getRecyclerView(){
        return recyclerView;
    }
}
