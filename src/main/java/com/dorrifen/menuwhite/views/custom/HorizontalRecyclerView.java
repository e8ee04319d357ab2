package com.dorrifen.menuwhite.views.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView for horizontal lists inside a paging parent such as the rewards ViewPager2. A
 * mostly horizontal drag stays with this list while it can still scroll that way; any other drag
 * is left to the parent.
 */
public class HorizontalRecyclerView extends RecyclerView {
    private final int touchSlop;
    /**
     * Where the gesture began; movement is measured from here, not from the previous event.
     */
    private float startX;
    private float startY;

    public HorizontalRecyclerView(Context context) {
        this(context, null);
    }

    public HorizontalRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startX = event.getX();
            startY = event.getY();
            // Claim the gesture at once, or the parent could intercept the first moves before the
            // slop decides the direction.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = event.getX() - startX;
            float dy = event.getY() - startY;
            // Decided once the finger has moved past the touch slop: dragging right scrolls back
            // towards the start, so it needs room to the left (-1).
            if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                // On a mostly vertical drag, or when the list can't move further that way, the
                // parent may intercept again and page.
                getParent().requestDisallowInterceptTouchEvent(Math.abs(dx) > Math.abs(dy) && canScrollHorizontally(dx > 0 ? -1 : 1));
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
