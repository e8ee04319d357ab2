/*
 * Builds the tappable receipt row on the status screen. A tap logs a receipt-selection analytics
 * event when the application implements AnalyticsCallback. It then either opens the receipt screen
 * for this order and waits for a result, or, when the status screen was itself opened from a
 * receipt, closes the current activity to go back to it. Nothing is bound later, because updateUI
 * is empty.
 */
package com.dorrifen.menuwhite.adapters.statusInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.activities.ReceiptActivity;
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.fragments.orderfragments.StatusFragment;
import com.dorrifen.menuwhite.models.analytics.AnalyticsCustomAttributes;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.type.ProfileType;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.molecules.simpleitemviews.SimpleItemView;
import com.dorrifen.sdk.models.Order;
import com.dorrifen.sdk.resources.StringResourceManager;

class ReceiptDataViewHolder extends ViewHolder {

    private static StringResourceManager resources = StringResourceManager.get();

    ReceiptDataViewHolder(Context context, Order order, boolean isOpenFromReceipt) {
        super(getView(context, order, isOpenFromReceipt));
    }

    @Override
    public void updateUI(Object object) {
    }

    private static View getView(Context context, Order order, boolean isOpenFromReceipt) {
        SimpleItemView simpleItemView = new SimpleItemView(context, 3);
        simpleItemView.setContentDescription(AccessibilityHandler.get().getCallback().getStatusReceiptCell());
        simpleItemView.setDividerStyle(2);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only a top margin of 8dp is set, separating this row from the one above.
        layoutParams.setMargins(0, context.getResources().getDimensionPixelSize(R.dimen.margin_8), 0, 0);
        simpleItemView.setLayoutParams(layoutParams);
        // The pressed-state background gives visual feedback when the row is tapped.
        simpleItemView.setBackground(ResourceManager.getBackgroundDefaultToColorPressed(context));
        simpleItemView.setTitle(resources.getString("receipt"));
        simpleItemView.setOnClickListener(view -> {
            // When the application class does not implement the callback, logging is skipped and
            // the tap still navigates.
            if (context.getApplicationContext() instanceof AnalyticsCallback) {
                ((AnalyticsCallback) context.getApplicationContext()).logEventData(new EventData.Builder(ProfileType.SELECT_RECEIPT)
                        .addCustomAttribute(context.getString(AnalyticsCustomAttributes.SOURCE_PAGE), context.getString(StatusFragment.newInstance().getScreenName()))
                        .addCustomAttribute(context.getString(AnalyticsCustomAttributes.LINK_LOCATION), LinkLocations.RECEIPTS_SECTION.value(context))
                        .build());
            }
            // The context must be an Activity for both the cast and finish. The order id and the
            // flag are captured when the row is built.
            if (!isOpenFromReceipt) {
                Intent intent = new Intent(context, ReceiptActivity.class);
                intent.putExtra("intent_receipt_order_id", order.getId());
                ((Activity) context).startActivityForResult(intent, BaseFragment.REQUEST_RECEIPT_DETAILS_SHOW);
            } else {
                ((Activity) context).finish();
            }
        });

        return simpleItemView;
    }
}
