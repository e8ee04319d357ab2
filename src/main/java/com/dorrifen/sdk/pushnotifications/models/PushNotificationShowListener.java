/*
 * Callback with a single method, run after a push notification has been displayed.
 */
package com.dorrifen.sdk.pushnotifications.models;

public interface PushNotificationShowListener {
    void onPushNotificationShown();
}
