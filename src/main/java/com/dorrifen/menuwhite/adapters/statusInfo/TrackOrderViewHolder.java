/*
 * Wraps a TrackOrderView built from the order and listener at creation; updateUI ignores bound
 * data, so the view keeps showing what it was given then.
 */
package com.dorrifen.menuwhite.adapters.statusInfo;

import android.content.Context;

import com.dorrifen.menuwhite.callbacks.OrderStatusListener;
import com.dorrifen.menuwhite.views.molecules.trackview.TrackOrderView;
import com.dorrifen.sdk.models.Order;

public class TrackOrderViewHolder extends ViewHolder {
    public TrackOrderViewHolder(Context context, Order order, OrderStatusListener listener) {
        super(new TrackOrderView(context, order, listener));
    }

    @Override
    public void updateUI(Object object) {

    }
}
