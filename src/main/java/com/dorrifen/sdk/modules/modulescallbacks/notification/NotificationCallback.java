/*
 * Receives an order id together with its status and returns a boolean result.
 */
package com.dorrifen.sdk.modules.modulescallbacks.notification;

import com.dorrifen.sdk.models.OrderStatus;

public interface NotificationCallback {
    boolean onNotificationReceived(long orderID, OrderStatus notification);
}
