/*
 * Horizontal, padded strip of discount condition cards backed by DiscountConditionsAdapter.
 * setDiscountConditions stores the list and rebuilds the strip through initViews. initViews drops
 * each condition whose type id minus one equals the SPECIFIC_VENUE ordinal, then replaces the
 * RecyclerView with a fresh one. The constructors run the same rebuild on the empty starting list,
 * which adds no list. A custom item decoration spaces the cards, reading marginEnd at layout time,
 * and isAllConditionsFulFilled checks the filtered list.
 */
package com.dorrifen.menuwhite.views.molecules.discount;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.CollectionUtils;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.adapters.discounts.DiscountConditionsAdapter;
import com.dorrifen.sdk.models.DiscountCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * View that shows list of all types discount conditions
 */
public class DiscountConditionSectionView extends FrameLayout {
    private DiscountConditionsAdapter discountConditionsAdapter;
    private RecyclerView recyclerView;
    /**
     * Field initialisers run after the superclass constructor, so resources are available here;
     * this is the gap after the last card.
     */
    private int marginEnd = getResources().getDimensionPixelSize(R.dimen.margin_22);
    private List<DiscountCondition> discountConditions = new ArrayList<>();

    public DiscountConditionSectionView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public DiscountConditionSectionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DiscountConditionSectionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setDiscountConditions(List<DiscountCondition> discountConditions) {
        // The caller's list is kept by reference, and initViews removes entries from it in place.
        this.discountConditions = discountConditions;
        initViews();
    }

    public void setMarginEnd(int marginEnd) {
        this.marginEnd = marginEnd;
    }

    /**
     * Builds the horizontal list: the RecyclerView of an earlier call is removed, and a new one is
     * added for the current conditions.
     */
    protected void initViews() {
        // Specific venue conditions are not displayed here
        discountConditions.removeIf(d -> d.getTypeId() - 1 == DiscountCondition.Type.SPECIFIC_VENUE.ordinal());
        // Removing the previous RecyclerView first keeps repeated calls from stacking one list on
        // top of another.
        removeView(recyclerView);

        // An empty list after filtering leaves no RecyclerView attached, while the adapter field
        // keeps whatever it held before.
        if (!CollectionUtils.isEmpty(discountConditions)) {
            discountConditionsAdapter = new DiscountConditionsAdapter(getContext(), discountConditions);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView = new RecyclerView(getContext());
            // The same padding at both ends, with clipToPadding off, lets the first and last cards
            // scroll into the padded edges instead of being cut at them.
            int padding = (int) getResources().getDimension(R.dimen.margin_24);
            recyclerView.setPaddingRelative(padding, 0, padding, 0);
            recyclerView.setClipToPadding(false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(getItemEndDividerDecoration());
            recyclerView.setAdapter(discountConditionsAdapter);
            addView(recyclerView);
        }
    }

    public void setStartPadding(int startPadding) {
        if (recyclerView != null) {
            // Only the start changes; top, end and bottom come from this FrameLayout's own
            // padding, not from the RecyclerView's.
            recyclerView.setPaddingRelative(startPadding, getPaddingTop(), getPaddingEnd(), getPaddingBottom());
        }
    }

    /**
     * Pushes the stored list to the existing adapter; it does not re-run the specific-venue filter
     * or rebuild the RecyclerView.
     */
    public void update() {
        if (!CollectionUtils.isEmpty(discountConditions)) {
            discountConditionsAdapter.setConditions(discountConditions);
        }
    }

    /**
     * An empty list gives true, since allMatch holds when there is nothing to test.
     */
    public boolean isAllConditionsFulFilled() {
        return discountConditions.stream().allMatch(DiscountCondition::isFulFilled);
    }

    private DividerItemDecoration getItemEndDividerDecoration() {
        DividerItemDecoration decor = new DividerItemDecoration(getContext(), DividerItemDecoration.HORIZONTAL) {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                int marginRight;
                // The last adapter position gets marginEnd, which is read on every offset pass, so
                // setMarginEnd applies at the next layout; every other card gets margin_8. With
                // five items, position 4 gets marginEnd and positions 0 to 3 get margin_8.
                if (parent.getChildAdapterPosition(view) == (parent.getAdapter().getItemCount() - 1)) {
                    marginRight = marginEnd;
                } else {
                    marginRight = getResources().getDimensionPixelSize(R.dimen.margin_8);
                }

                // The gap goes after each card in reading order, which is the left side in
                // right-to-left layouts.
                if (isRTL()) {
                    outRect.left = marginRight;
                } else {
                    outRect.right = marginRight;
                }
            }
        };

        // The transparent drawable keeps the decoration from painting a visible divider; only the
        // offsets matter.
        decor.setDrawable(new ColorDrawable(Color.TRANSPARENT));

        return decor;
    }

    /**
     * Reads the direction from the resource configuration rather than from this view's resolved
     * layout direction.
     */
    protected boolean isRTL() {
        return getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
