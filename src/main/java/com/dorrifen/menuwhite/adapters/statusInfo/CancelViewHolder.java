/*
 * Builds the fixed header shown for a cancelled order: a StatusHeadingView on a flat rectangle in
 * the system error colour. Its title is the cancelled text, and its description is a refund
 * message chosen by who changed the status. All content is set once, at construction, from the
 * given order; updateUI does nothing, and the order is not read again.
 */
package com.dorrifen.menuwhite.adapters.statusInfo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.molecules.headingviews.StatusHeadingView;
import com.dorrifen.sdk.models.Order;
import com.dorrifen.sdk.models.OrderStatusChanger;
import com.dorrifen.sdk.resources.StringResourceManager;

class CancelViewHolder extends ViewHolder {

    CancelViewHolder(Context context, Order order, int statusBarHeight, int paddingTop) {
        super(getView(context, order, statusBarHeight, paddingTop));
    }

    private static View getView(Context context, Order order, int statusBarHeight, int paddingTop) {
        StatusHeadingView statusHeadingView = new StatusHeadingView(context);
        StringResourceManager resources = StringResourceManager.get();
        // Only a change made by the customer picks "refund_on_its_way"; any other value of
        // getStatusChangedBy, null included, picks "payment_will_be_refunded".
        String orderCanceledBy = order.getStatusChangedBy() == OrderStatusChanger.CUSTOMER ? "refund_on_its_way" : "payment_will_be_refunded";

        statusHeadingView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getStatusHeaderTitleLabel());

        statusHeadingView.setTitle(resources.getString("order_cancelled"));
        statusHeadingView.setDescription(resources.getString(orderCanceledBy));

        statusHeadingView.setDescriptionContentDescription(AccessibilityHandler.get().getCallback().getStatusHeaderDescriptionLabel());

        statusHeadingView.setDividerStyle(2);
        statusHeadingView.setBackground(getErrorHeader(context));
        // The top padding is the status bar height plus the given padding; for example, 24 px and
        // 16 px give 40 px. The other three sides keep the view's own padding.
        statusHeadingView.setPadding(statusHeadingView.getPaddingLeft(), statusBarHeight + paddingTop, statusHeadingView.getPaddingRight(), statusHeadingView.getPaddingBottom());
        statusHeadingView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return statusHeadingView;
    }

    private static Drawable getErrorHeader(Context context) {
        // A new drawable is built for each header, holding only a solid colour, so no drawable is
        // shared between headers.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(ResourceManager.getSystemError(context));
        return gradientDrawable;
    }

    @Override
    public void updateUI(Object o) {
    }
}
