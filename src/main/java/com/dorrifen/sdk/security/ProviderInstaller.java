/*
 * Picks how to update the device's security provider from the platform that MobileServicePlatform
 * reports. The Google path calls the Play services ProviderInstaller with the application context.
 * Repairable and not-available errors are only printed, so callers get no result or exception
 * telling them whether the update happened.
 */
package com.dorrifen.sdk.security;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.dorrifen.sdk.utils.MobileServicePlatform;

public class ProviderInstaller {
    /**
     * The platform check runs again on each call, which means Play services availability is
     * queried every time.
     */
    public static final void installIfNeeded(Context context) {
        if (MobileServicePlatform.getServiceType(context) == MobileServicePlatform.Type.HUAWEI) {
            installIfNeededHms(context);
        } else {
            installIfNeededGms(context);
        }
    }

    private static final void installIfNeededGms(Context context) {
        try {
            com.google.android.gms.security.ProviderInstaller.installIfNeeded(context.getApplicationContext());
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

    private static final void installIfNeededHms(Context context) {

    }
}
