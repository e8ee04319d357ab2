/*
 * Subclass of this package's ListView, with no fields or logic of its own. Each override only
 * calls super, so the heading, adapter and coordinator behave exactly as they do in the parent.
 */
package com.dorrifen.menuwhite.views.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrifen.menuwhite.coordinators.BaseCoordinator;
import com.dorrifen.menuwhite.models.home.MenuHeading;

public class BigImageListView extends ListView {

    public BigImageListView(@NonNull Context context) {
        super(context);
    }

    public BigImageListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BigImageListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setMenuHeading(MenuHeading menuHeading) {
        super.setMenuHeading(menuHeading);
    }

    /**
     * The adapter is taken as a raw RecyclerView.Adapter and passed on unchanged.
     */
    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    public void setCoordinator(BaseCoordinator coordinator) {
        super.setCoordinator(coordinator);
    }
}
