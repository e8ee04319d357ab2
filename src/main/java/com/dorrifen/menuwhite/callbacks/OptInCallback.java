/*
 * Receives the OptinStatus for email and for push-notification opt-in.
 */
package com.dorrifen.menuwhite.callbacks;

import com.dorrifen.sdk.models.OptinStatus;

public interface OptInCallback {
    void onEmailOptIn(OptinStatus optinStatus);
    void onPushNotificationOptIn(OptinStatus optinStatus);
}
