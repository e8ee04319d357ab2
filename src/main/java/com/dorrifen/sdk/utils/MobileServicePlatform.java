/*
 * Decides which mobile service platform the device is treated as. Google is checked first through
 * GoogleApiAvailability and is chosen whenever Play services report SUCCESS. Google is also the
 * fallback when neither check passes.
 */
package com.dorrifen.sdk.utils;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public final class MobileServicePlatform {

    /**
     * Nothing is cached, so each call repeats the Play services query.
     */
    public static final Type getServiceType(Context context) {
        if (isGooglePlayServicesAvailable(context)) {
            return Type.GOOGLE;
        }
        if (isHuaweiMobileServicesAvailable(context)) {
            return Type.HUAWEI;
        }
        return Type.GOOGLE;
    }

    public static final boolean isGooglePlayServicesAvailable(Context context) {
        // Any status other than SUCCESS, for example an outdated or disabled Play services
        // install, counts as unavailable.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    private static final boolean isHuaweiMobileServicesAvailable(Context context) {
        return false;
    }

    public enum Type {
        HUAWEI, GOOGLE
    }
}
