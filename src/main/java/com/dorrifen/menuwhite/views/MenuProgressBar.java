/*
 * Progress bar that tints itself with the brand's idle icon colour when it is created. Every
 * constructor calls the tinting step after the superclass has set up its drawables from the
 * attributes.
 */
package com.dorrifen.menuwhite.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.dorrifen.menuwhite.utils.ResourceManager;

public class MenuProgressBar extends ProgressBar {
    public MenuProgressBar(Context context) {
        super(context);
        initProgressOverlay();
    }

    public MenuProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initProgressOverlay();
    }

    public MenuProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initProgressOverlay();
    }

    private void initProgressOverlay() {
        // Only one drawable is tinted: when an indeterminate drawable exists, the progress
        // drawable is left as it is. SRC_ATOP keeps the drawable's shape and alpha and replaces
        // its colour.
        if (getIndeterminateDrawable() != null) {
            getIndeterminateDrawable().setColorFilter(
                    ResourceManager.getIconIdle(getContext()),
                    PorterDuff.Mode.SRC_ATOP);
        } else if (getProgressDrawable() != null) {
            getProgressDrawable().setColorFilter(
                    ResourceManager.getIconIdle(getContext()),
                    PorterDuff.Mode.SRC_ATOP);
        }
    }
}
