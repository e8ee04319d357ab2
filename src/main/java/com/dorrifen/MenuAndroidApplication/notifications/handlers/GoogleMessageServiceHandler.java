/*
 * Handles incoming Firebase Cloud Messaging messages for the app. A Braze push whose "extra" JSON
 * carries the location-overlay key is consumed by the inherited overlay logic and produces no
 * notification. Every other message is offered to Braze's own handler first. Only messages Braze
 * does not take are wrapped in the app's RemoteMessage type and shown through
 * PushNotificationUtils.
 */
package com.dorrifen.MenuAndroidApplication.notifications.handlers;

import android.content.Context;
import android.net.Uri;

import com.braze.push.BrazeFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dorrifen.MenuAndroidApplication.notifications.PushNotificationUtils;

import java.util.Map;

public class GoogleMessageServiceHandler extends MessagingServiceHandler<RemoteMessage> {

    @Override
    public void onMessageReceived(Context context, RemoteMessage remoteMessage) {
        // The overlay check must run before Braze's handler, because returning here keeps Braze
        // from displaying a push that only exists to trigger the overlay.
        if (isLocationPermissionOverlayNotification(context, remoteMessage)) {
            return;
        }

        // handleBrazeRemoteMessage returns false for non-Braze messages, so only those fall
        // through to the app's own notification display.
        if (!BrazeFirebaseMessagingService.handleBrazeRemoteMessage(context, remoteMessage)) {
            PushNotificationUtils.getInstance(context).showNotification(context, wrapRemoteMessage(remoteMessage));
        }
    }

    private boolean isLocationPermissionOverlayNotification(Context context, RemoteMessage remoteMessage) {
        //If the notification is from Braze
        if (BrazeFirebaseMessagingService.isBrazePushNotification(remoteMessage)) {
            // Braze delivers campaign key-value pairs as one JSON string under "extra". If that
            // key is absent the value is null, and Gson then yields a null map, so the overlay
            // check returns false.
            String extras = remoteMessage.getData().get("extra");

            return handlePermissionLocationOverlay(context, extras);
        } else {
            //If not from Braze
            return false;
        }
    }

    /**
     * Adapts the Firebase message to the app's interface. Each getter reads from the wrapped
     * message on every call instead of copying values up front.
     */
    private com.dorrifen.MenuAndroidApplication.notifications.RemoteMessage wrapRemoteMessage(RemoteMessage remoteMessage) {
        return new com.dorrifen.MenuAndroidApplication.notifications.RemoteMessage() {
            @Override
            public Map<String, String> getData() {
                return remoteMessage.getData();
            }

            @Override
            public String getNotificationTitle() {
                // Data-only messages have no notification part. In that case the title and body
                // fall back to an empty string, and the image URL falls back to null.
                return remoteMessage.getNotification() != null ? remoteMessage.getNotification().getTitle() : "";
            }

            @Override
            public String getNotificationBody() {
                return remoteMessage.getNotification() != null ? remoteMessage.getNotification().getBody() : "";
            }

            @Override
            public Uri getNotificationImageUrl() {
                return remoteMessage.getNotification() != null ? remoteMessage.getNotification().getImageUrl() : null;
            }
        };
    }
}
