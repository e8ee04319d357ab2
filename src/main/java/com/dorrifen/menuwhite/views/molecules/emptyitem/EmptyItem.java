/*
 * Blank placeholder row of a caller-chosen height, built from the empty_item_menu layout.
 */
package com.dorrifen.menuwhite.views.molecules.emptyitem;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;

public class EmptyItem extends LinearLayout {

    public EmptyItem(Context context, int itemHeight) {
        super(context);
        initViews(itemHeight);
    }

    private void initViews(int itemHeight) {
        // Because this view is the parent, inflate returns this view, so the full-width,
        // itemHeight-tall params apply to the EmptyItem itself.
        View root = inflate(getContext(), R.layout.empty_item_menu, this);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        root.setLayoutParams(params);
    }
}
