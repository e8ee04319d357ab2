/*
 * Wraps Firebase Cloud Messaging token refresh and topic subscription, and skips every call when
 * MobileServicePlatform reports a Huawei device. The token is fetched asynchronously and stored
 * through Preferences in the completion listener.
 */
package com.dorrifen.MenuAndroidApplication.notifications;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;
import com.dorrifen.sdk.utils.MobileServicePlatform;
import com.dorrifen.sdk.utils.Preferences;

public class CloudMessagingService {
    private static final String TAG = "CloudMessagingService";

    public static final void refreshToken(Context context) {
        if (MobileServicePlatform.getServiceType(context) != MobileServicePlatform.Type.HUAWEI) {
            refreshTokenFCM(context);
        }
    }

    public static final void subscribe(Context context, String topic) {
        if (MobileServicePlatform.getServiceType(context) != MobileServicePlatform.Type.HUAWEI) {
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
        }
    }

    public static final void unsubscribe(Context context, String topic) {
        if (MobileServicePlatform.getServiceType(context) != MobileServicePlatform.Type.HUAWEI) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        }
    }

    /**
     * The listener runs after getToken completes, so the saved token appears some time after this
     * method returns.
     */
    private static final void refreshTokenFCM(Context context) {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    // Only a successful task with a non-null token is saved; on failure the
                    // previously stored token stays as it is.
                    if (task.isSuccessful() && task.getResult() != null) {
                        Preferences.saveFirebaseToken(context, task.getResult());
                    }
                });
    }
}
