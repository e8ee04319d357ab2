/*
 * Receives Firebase Cloud Messaging callbacks as a messaging service. It forwards each new token
 * and each incoming message, with the application context, to a GoogleMessageServiceHandler kept
 * in a field. Both overrides call the superclass before delegating.
 */
package com.dorrifen.MenuAndroidApplication.notifications;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.dorrifen.MenuAndroidApplication.notifications.handlers.GoogleMessageServiceHandler;
import com.dorrifen.MenuAndroidApplication.notifications.handlers.MessagingServiceHandler;

public class FirebaseBroadcastReceiver extends FirebaseMessagingService {

    private MessagingServiceHandler handler = new GoogleMessageServiceHandler();

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        handler.onNewToken(getApplicationContext(), s);
    }

    @Override
    public void onMessageReceived(com.google.firebase.messaging.RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        handler.onMessageReceived(getApplicationContext(), remoteMessage);
    }
}
