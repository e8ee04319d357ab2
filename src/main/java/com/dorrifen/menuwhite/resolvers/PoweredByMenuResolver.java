/*
 * Creates the "powered by" home cell once and styles it as a full-width rounded card with a border
 * and margin_24 top and side margins. updateView then shows or hides it from the ResourceManager
 * flag each time it is called; no data is loaded.
 */
package com.dorrifen.menuwhite.resolvers;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.components.PoweredByMenuComponent;

public class PoweredByMenuResolver implements BaseResolver {
    private final PoweredByMenuComponent rootView;
    private Context context;

    public PoweredByMenuResolver(Context context) {
        this.context = context;
        this.rootView = new PoweredByMenuComponent(context);
        initViews();
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void updateView() {
        // Visibility is re-evaluated on every call, so a changed flag takes effect on the next
        // update. GONE also removes the cell's layout space.
        boolean isPoweredByVisible = ResourceManager.isPoweredByMenuEnabled(context);
        rootView.setVisibility(isPoweredByVisible ? View.VISIBLE : View.GONE);
    }

    private void initViews() {
        rootView.setLayoutParams(getLayoutParams());
        rootView.setBackground(getDrawableBackground());
        rootView.setContentDescription(AccessibilityHandler.get().getCallback().getPoweredByMenuHomeCell());
    }

    /**
     * These are LinearLayout parameters: width matches the parent, height wraps the content, and
     * the three margins share the margin_24 dimension.
     */
    private LinearLayout.LayoutParams getLayoutParams() {
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_24);
        layoutParams.setMarginStart(context.getResources().getDimensionPixelSize(R.dimen.margin_24));
        layoutParams.setMarginEnd(context.getResources().getDimensionPixelSize(R.dimen.margin_24));

        return layoutParams;
    }

    /**
     * Rounded-rectangle background filled with the default background colour and outlined, at the
     * stroke_height dimension, in the default line colour.
     */
    private GradientDrawable getDrawableBackground() {
        GradientDrawable itemDrawable = new GradientDrawable();
        itemDrawable.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.corner_radius));
        itemDrawable.setColor(ResourceManager.getBackgroundDefault(context));
        itemDrawable.setStroke(context.getResources().getDimensionPixelSize(R.dimen.stroke_height),
                ResourceManager.getLineDefault(context));
        return itemDrawable;
    }
}
