// Stand-in for Braze's push handling (see com/braze/Braze.java): with no Braze campaigns, no
// message is Braze's, so the app shows each one itself.
package com.braze.push;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

public class BrazeFirebaseMessagingService {

    public static boolean handleBrazeRemoteMessage(Context context, RemoteMessage remoteMessage) {
        return false;
    }

    public static boolean isBrazePushNotification(RemoteMessage remoteMessage) {
        return false;
    }
}
