/*
 * Host-supplied notifications for background location tracking and smart-order arrival.
 */
package com.dorrifen.sdk;

import android.app.Notification;
import android.app.PendingIntent;

public interface NotificationResolver {
    Notification createNotificationForBgLocation(PendingIntent cancelIntent);
    void showNotificationArrivedSmartOrder(long orderId);
}
