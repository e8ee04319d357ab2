/*
 * A venue list form of the package's ListView that keeps its behavior: each override only calls
 * the superclass, and getRecyclerView exposes the inherited recyclerView field to callers.
 */
package com.dorrifen.menuwhite.views.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrifen.menuwhite.coordinators.BaseCoordinator;
import com.dorrifen.menuwhite.models.home.MenuHeading;

public class VenueListView extends ListView {
    public VenueListView(Context context) {
        super(context);
    }

    public VenueListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VenueListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setMenuHeading(MenuHeading heading) {
        super.setMenuHeading(heading);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public void setCoordinator(BaseCoordinator coordinator) {
        super.setCoordinator(coordinator);
    }

    /**
     * Returns the inherited field itself, so changes made through it act on the list this view
     * shows.
     */
    public RecyclerView getRecyclerView() {
        return super.recyclerView;
    }
}
