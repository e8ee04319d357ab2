/*
 * Abstracts an incoming push so that PushNotificationUtils can read its data map, title, body and
 * image.
 */
package com.dorrifen.MenuAndroidApplication.notifications;

import android.net.Uri;

import java.util.Map;

public interface RemoteMessage {
    Map<String, String> getData();

    Uri getNotificationImageUrl();

    String getNotificationBody();

    String getNotificationTitle();
}
