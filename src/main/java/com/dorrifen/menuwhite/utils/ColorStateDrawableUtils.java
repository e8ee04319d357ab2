/*
 * Builds pressed-aware button colours and rounded backgrounds: the text colours come from the
 * accent colours and the background fills come from the caller. Each call creates new objects. In
 * both methods the pressed state is listed before the empty catch-all state, because the first
 * matching state wins.
 */
package com.dorrifen.menuwhite.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.dorrifen.menuwhite.R;

public class ColorStateDrawableUtils {

    public static ColorStateList getCustomizeButtonTextColor(Context context) {
        // The empty state set matches any state, so if it came first the pressed colour would
        // never be used.
        int[][] colorStates = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{}
        };
        // The colours pair by index with the states above: pressed gets the accent pressed colour
        // and every other state gets the accent default.
        int[] colors = new int[]{
                ResourceManager.getAccentPressed(context),
                ResourceManager.getAccentDefault(context)
        };

        return new ColorStateList(colorStates, colors);
    }

    public static StateListDrawable getCustomizeButtonDrawable(Context context,
                                                               int colorNormal,
                                                               int colorPressed
    ) {
        // Two separate drawables with the same margin_8 corner radius, so only the fill colour
        // changes when the button is pressed.
        GradientDrawable backgroundNormal = new GradientDrawable();
        GradientDrawable backgroundPressed = new GradientDrawable();
        backgroundNormal.setColor(colorNormal);
        backgroundNormal.setCornerRadius(
                context.getResources().getDimensionPixelSize(R.dimen.margin_8));
        backgroundPressed.setColor(colorPressed);
        backgroundPressed.setCornerRadius(
                context.getResources().getDimensionPixelSize(R.dimen.margin_8));

        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, backgroundPressed);
        // new int[0] is the catch-all state, so it has to be added after the pressed state.
        drawable.addState(new int[0], backgroundNormal);

        return drawable;
    }
}
