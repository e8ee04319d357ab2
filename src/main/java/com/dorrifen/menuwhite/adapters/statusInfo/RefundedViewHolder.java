/*
 * Builds the header for a refunded order: a status heading with fixed refunded texts and
 * accessibility labels on a flat error-colored background. It reads no order data and takes only
 * the bar heights. Its updateUI does nothing, so the header never changes after creation.
 */
package com.dorrifen.menuwhite.adapters.statusInfo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.molecules.headingviews.StatusHeadingView;
import com.dorrifen.sdk.resources.StringResourceManager;

class RefundedViewHolder extends ViewHolder {
    RefundedViewHolder(Context context, int statusBarHeight, int actionBarSize) {
        super(getView(context, statusBarHeight, actionBarSize));
    }

    @Override
    public void updateUI(Object object) {

    }

    private static View getView(Context context, int statusBarHeight, int actionBarSize) {
        StatusHeadingView statusHeadingView = new StatusHeadingView(context);
        statusHeadingView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        statusHeadingView.setTitle(StringResourceManager.get().getString("order_refunded"));
        statusHeadingView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getStatusHeaderTitleLabel());
        statusHeadingView.setDescription(StringResourceManager.get().getString("refunded_status_message"));
        statusHeadingView.setDescriptionContentDescription(AccessibilityHandler.get().getCallback().getStatusHeaderDescriptionLabel());
        statusHeadingView.setDividerStyle(2);
        statusHeadingView.setBackground(getErrorHeader(context));
        // The top padding becomes the status bar height plus the action bar size, replacing the
        // view's own top padding, so the text clears bars drawn over the header; 24 and 56 give 80
        // pixels.
        statusHeadingView.setPadding(statusHeadingView.getPaddingLeft(), statusBarHeight + actionBarSize, statusHeadingView.getPaddingRight(), statusHeadingView.getPaddingBottom());

        return statusHeadingView;
    }

    /**
     * A flat rectangle in the system error color, returned as a general Drawable.
     */
    private static Drawable getErrorHeader(Context context) {
        GradientDrawable gradient = new GradientDrawable();
        gradient.setShape(GradientDrawable.RECTANGLE);
        gradient.setColor(ResourceManager.getSystemError(context));

        return gradient;
    }
}
