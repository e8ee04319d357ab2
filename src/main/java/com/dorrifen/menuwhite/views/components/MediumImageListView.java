/*
 * Thin subclass of the package's ListView. Its constructors and its setAdapter override only
 * delegate to the parent, so it behaves exactly like that ListView and takes a RecyclerView
 * adapter.
 */
package com.dorrifen.menuwhite.views.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class MediumImageListView extends ListView {

    public MediumImageListView(Context context) {
        super(context);
    }

    public MediumImageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediumImageListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
    }
}
