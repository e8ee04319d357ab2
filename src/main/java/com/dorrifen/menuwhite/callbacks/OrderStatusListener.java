/*
 * Receives order actions: a cancel click with a timestamp string, driver tracking for an Order,
 * and expiry of the cancel window.
 */
package com.dorrifen.menuwhite.callbacks;

import com.dorrifen.sdk.models.Order;

public interface OrderStatusListener {
    void onCancelOrderClick(String timeStamp);
    void onDriverTrackingClicked(Order order);
    void onCancelTimeExpired();
}
