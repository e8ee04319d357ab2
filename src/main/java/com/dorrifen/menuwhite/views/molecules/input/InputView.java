/*
 * Gives input molecules a shared base: a subclass passes a layout to initView, which inflates it
 * into this view and keeps the result in root for later child lookups.
 */
package com.dorrifen.menuwhite.views.molecules.input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dorrifen.menuwhite.views.molecules.base.BaseLinearLayout;

class InputView extends BaseLinearLayout {
    protected View root;

    public InputView(Context context) {
        super(context);
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void initView(int resourceId) {
        root = inflate(getContext(), resourceId, this);
    }
}
