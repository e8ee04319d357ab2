/*
 * Gives a view a rounded-rectangle outline that follows the bounds of its background. The corner
 * radius defaults to 16 dp, converted to pixels, unless a radius is passed in.
 */
package com.dorrifen.menuwhite.views;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.dorrifen.menuwhite.utils.Utils;

public class OutlineProvider extends ViewOutlineProvider {

    private Context context;
    private float scaleX;
    private float scaleY;
    private float cornerRadius;
    /**
     * One Rect is reused for every getOutline call, and the background's current bounds are copied
     * into it each time.
     */
    private Rect rect;

    public OutlineProvider(Context context) {
        // The three shorter constructors delegate here, filling in 16 dp and a scale of 1 for
        // whatever is not given.
        this(context, Utils.convertDpToPx(context, 16), 1f, 1f);
    }

    public OutlineProvider(Context context, float cornerRadius) {
        this(context, cornerRadius, 1f, 1f);
    }

    public OutlineProvider(Context context, float scaleX, float scaleY) {
        this(context, Utils.convertDpToPx(context, 16), scaleX, scaleY);
    }


    public OutlineProvider(Context context, float cornerRadius, float scaleX, float scaleY) {
        this.context = context;
        this.cornerRadius = cornerRadius;
        this.scaleX = scaleX;
        this.scaleY = scaleY;

        rect = new Rect();
    }


    @Override
    public void getOutline(View view, Outline outline) {
        // When there is no view or no background, the outline is left unchanged.
        if (view != null && view.getBackground() != null) {
            view.getBackground().copyBounds(rect);
            outline.setRoundRect(rect, cornerRadius);
        }
    }
}
