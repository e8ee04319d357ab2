/*
 * Shows toasts with a custom view: a padded container holding a rounded, elevated bubble with one
 * line of light-colored text. makeText builds a full-width bubble with a smaller corner radius and
 * stretches the toast horizontally at the given gravity. makeTopOverlayToast builds a
 * content-sized bubble with a corner radius taken from text_size_xl and uses the gravity
 * unchanged. Every call builds a new layout and a new Toast, created on the application context.
 */
package com.dorrifen.menuwhite.views.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.OutlineProvider;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;

/**
 * Both constants behave the same: every toast is shown with Toast.LENGTH_LONG, whichever
 * constant is used.
 */
public enum MenuToast {
    LENGTH_SHORT {
    },
    LENGTH_LONG {
    };

    /**
     * Places the toast at Gravity.BOTTOM.
     */
    public void makeText(Context context, String text) {
        // The default background comes from ResourceManager.getSystemInfo.
        makeText(context, text, Gravity.BOTTOM, ResourceManager.getSystemInfo(context));
    }

    /**
     * Same default background, with the gravity chosen by the caller.
     */
    public void makeText(Context context, String text, int gravity) {
        makeText(context, text, gravity, ResourceManager.getSystemInfo(context));
    }

    /**
     * backgroundColor fills the bubble, and the text color always comes from
     * ResourceManager.getLightFontColor.
     */
    public void makeText(Context context, String text, int gravity, int backgroundColor) {
        LinearLayout customLayout = getCustomLayout(context, text, backgroundColor);
        // The Toast uses the application context, while the custom view is inflated with the
        // caller's context.
        Toast toast = new Toast(context.getApplicationContext());
        // OR-ing with Gravity.FILL_HORIZONTAL stretches the toast across the screen, so the
        // full-width bubble inside can fill it.
        toast.setGravity(gravity | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(customLayout);
        toast.show();
    }

    /**
     * Rounded rectangle filled with the given color, with a corner radius of margin_8.
     */
    private static Drawable getDrawable(Context context, int backgroundColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(backgroundColor);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(context.getResources().getDimension(R.dimen.margin_8));
        return gradientDrawable;
    }

    private static LinearLayout getCustomLayout(Context context, String text, int backgroundColor) {
        LinearLayout container = new LinearLayout(context);
        int dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.margin_16);
        int dimensionPixelSize2 = context.getResources().getDimensionPixelSize(R.dimen.margin_24);
        int dimensionPixelSize3 = context.getResources().getDimensionPixelSize(R.dimen.margin_15);
        int dimensionPixelSize4 = context.getResources().getDimensionPixelSize(R.dimen.navigation_tab_height);
        // Horizontal padding is margin_16 and top padding margin_24. The bottom padding adds
        // navigation_tab_height to margin_15, keeping the bubble that much clear of the bottom
        // edge.
        container.setPadding(dimensionPixelSize, dimensionPixelSize2, dimensionPixelSize, dimensionPixelSize3 + dimensionPixelSize4);
        LinearLayout bubble = new LinearLayout(context);
        // getDimension cast to int truncates, while getDimensionPixelSize rounds, so these
        // paddings can differ by a pixel from the container's.
        int dimension = (int) context.getResources().getDimension(R.dimen.margin_16);
        int dimension2 = (int) context.getResources().getDimension(R.dimen.margin_11);
        bubble.setPadding(dimension, dimension2, dimension, dimension2);
        // The elevation shadow follows the outline supplied by OutlineProvider.
        bubble.setElevation(context.getResources().getDimensionPixelSize(R.dimen.elevation_level));
        bubble.setOutlineProvider(new OutlineProvider(context));
        // MATCH_PARENT width fills the container between its side paddings.
        bubble.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        bubble.setBackground(getDrawable(context, backgroundColor));
        MenuTextView menuTextView = new MenuTextView(context, MenuTextView.PARAGRAPH_REGULAR_VIEW);
        menuTextView.setText(text);
        menuTextView.setTextColor(ResourceManager.getLightFontColor(context));
        bubble.addView(menuTextView);
        container.addView(bubble);
        return container;
    }

    public void makeTopOverlayToast(Context context, String text, int gravity, int backgroundColor) {
        LinearLayout topOverlayToastLayout = getTopOverlayToastLayout(context, text, backgroundColor);
        Toast toast = new Toast(context.getApplicationContext());
        // Unlike makeText, FILL_HORIZONTAL is not added, so the toast keeps its content width.
        toast.setGravity(gravity, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(topOverlayToastLayout);
        toast.show();
    }

    private static Drawable getTopOverlayToastDrawable(Context context, int backgroundColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(backgroundColor);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // Same shape as getDrawable, but the corner radius comes from text_size_xl.
        gradientDrawable.setCornerRadius(context.getResources().getDimension(R.dimen.text_size_xl));
        return gradientDrawable;
    }

    private static LinearLayout getTopOverlayToastLayout(Context context, String text, int backgroundColor) {
        LinearLayout container = new LinearLayout(context);
        int dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.margin_16);
        int dimensionPixelSize2 = context.getResources().getDimensionPixelSize(R.dimen.margin_24);
        int dimensionPixelSize3 = context.getResources().getDimensionPixelSize(R.dimen.margin_15);
        int dimensionPixelSize4 = context.getResources().getDimensionPixelSize(R.dimen.navigation_tab_height);
        // Uses the same container padding as makeText, including the bottom navigation_tab_height.
        container.setPadding(dimensionPixelSize, dimensionPixelSize2, dimensionPixelSize, dimensionPixelSize3 + dimensionPixelSize4);
        LinearLayout bubble = new LinearLayout(context);
        int dimension = (int) context.getResources().getDimension(R.dimen.margin_16);
        int dimension2 = (int) context.getResources().getDimension(R.dimen.margin_11);
        bubble.setPadding(dimension, dimension2, dimension, dimension2);
        bubble.setElevation(context.getResources().getDimensionPixelSize(R.dimen.elevation_level));
        bubble.setOutlineProvider(new OutlineProvider(context));
        // WRAP_CONTENT width makes the bubble only as wide as its text.
        bubble.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        bubble.setBackground(getTopOverlayToastDrawable(context, backgroundColor));
        MenuTextView menuTextView = new MenuTextView(context, MenuTextView.PARAGRAPH_REGULAR_VIEW);
        menuTextView.setText(text);
        menuTextView.setTextColor(ResourceManager.getLightFontColor(context));
        bubble.addView(menuTextView);
        container.addView(bubble);
        return container;
    }
}
