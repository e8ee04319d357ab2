/*
 * Builds the header shown for an order that was only paid: a subheading with fixed paid and
 * payment-successful texts on a flat success background. It needs no order data and takes only the
 * bar heights, which size its top padding. Its updateUI does nothing, so the header never changes
 * after creation.
 */
package com.dorrifen.menuwhite.adapters.statusInfo;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.molecules.headingviews.StatusSubheadingView;
import com.dorrifen.sdk.resources.StringResourceManager;

class PaymentOnlyDataViewHolder extends ViewHolder {

    private static StringResourceManager resources = StringResourceManager.get();

    PaymentOnlyDataViewHolder(Context context, int statusBarSize, int actionBarSize) {
        super(getView(context, statusBarSize, actionBarSize));
    }

    @Override
    public void updateUI(Object object) {

    }

    private static View getView(Context context, int statusBarSize, int actionBarSize) {
        StatusSubheadingView statusSubheadingView = new StatusSubheadingView(context);

        statusSubheadingView.setTitle(resources.getString("order_paid"));
        statusSubheadingView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getStatusHeaderTitleLabel());
        statusSubheadingView.setDescription(resources.getString("payment_successful_status_message"));
        statusSubheadingView.setDescriptionContentDescription(AccessibilityHandler.get().getCallback().getStatusHeaderDescriptionLabel());
        statusSubheadingView.setDividerStyle(2);
        statusSubheadingView.setBackground(getSuccessHeader(context));
        // Replaces the view's top padding with the status bar height plus the action bar size,
        // instead of adding to it, so the text sits just below bars drawn over the header.
        statusSubheadingView.setPadding(statusSubheadingView.getPaddingLeft(), statusBarSize + actionBarSize, statusSubheadingView.getPaddingRight(), statusSubheadingView.getPaddingBottom());

        return statusSubheadingView;
    }

    /**
     * The same flat success color that OutsideDataViewHolder uses for its success header.
     */
    private static GradientDrawable getSuccessHeader(Context context) {
        GradientDrawable gradient = new GradientDrawable();
        gradient.setShape(GradientDrawable.RECTANGLE);
        gradient.setColor(ResourceManager.getSystemSuccess(context));

        return gradient;
    }
}
