// Stand-in for the Forter SDK's device id helper (SDK not served): a new random id.
package com.forter.mobile.fortersdk.integrationkit;

import android.content.Context;

import java.util.UUID;

public class ForterIntegrationUtils {

    public static String getDeviceUID(Context context) {
        return UUID.randomUUID().toString();
    }
}
