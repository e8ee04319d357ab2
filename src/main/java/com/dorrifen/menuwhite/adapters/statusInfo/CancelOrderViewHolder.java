/*
 * Wraps a CancelOrderView built from the order's uuid and cancel deadline, and on each update
 * shows it only while OrderUtil reports that the order can still be cancelled.
 */
package com.dorrifen.menuwhite.adapters.statusInfo;

import android.content.Context;
import android.view.View;

import com.dorrifen.menuwhite.callbacks.OrderStatusListener;
import com.dorrifen.menuwhite.utils.OrderUtil;
import com.dorrifen.menuwhite.views.molecules.cancelorder.CancelOrderView;
import com.dorrifen.sdk.models.Order;

public class CancelOrderViewHolder extends ViewHolder {

    public CancelOrderViewHolder(Context context, Order order, OrderStatusListener orderStatusListener) {
        super(new CancelOrderView(context, order.getUuid(), order.getCancelUntil(), orderStatusListener));
    }

    @Override
    public void updateUI(Object o) {
        // Values that are not an Order are ignored, leaving the row's visibility as it was.
        if(o instanceof Order) {
            Order order = (Order) o;
            boolean visible = OrderUtil.orderCanBeCanceled(order.getStatus(), order.getCancelUntil());
            itemView.setVisibility(visible ? View.VISIBLE : View.GONE);
            // The cancel date is refreshed only when the row is shown; a hidden row keeps its old
            // date.
            if(visible)
                ((CancelOrderView) itemView).updateCancelDate(order.getCancelUntil());
        }
    }

    public void setVisibility(boolean visible) {
        if(visible)
            itemView.setVisibility(View.VISIBLE);
        else
            itemView.setVisibility(View.GONE);
    }
}
