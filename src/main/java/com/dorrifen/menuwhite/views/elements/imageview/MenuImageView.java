/*
 * Image view that loads an icon string through AssetsHelper, choosing either the SVG loader or the
 * general image loader. It shows the given placeholder drawable when the string is null or empty.
 */
package com.dorrifen.menuwhite.views.elements.imageview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.dorrifen.menuwhite.viewmodels.branding.AssetsHelper;

public class MenuImageView extends AppCompatImageView {

    private static final String SVG = "svg";

    public MenuImageView(Context context) {
        super(context);
    }

    public MenuImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImage(String icon, Drawable placeHolder) {
        if (!TextUtils.isEmpty(icon)) {
            // Any string that contains "svg" anywhere goes to the SVG loader, including one where
            // it is part of a path segment and not the extension.
            if (icon.contains(SVG)) {
                new AssetsHelper().loadSvg(this, icon);
            } else {
                new AssetsHelper().loadImage(this, icon);
            }
        } else {
            setImageDrawable(placeHolder);
        }
    }
}
