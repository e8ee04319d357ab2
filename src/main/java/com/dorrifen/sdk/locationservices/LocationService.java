/*
 * Static helpers that choose a LocationProvider for the device's mobile service platform and build
 * LocationRequestParams presets, plus a helper that launches the system dialog for turning
 * location settings on.
 */
package com.dorrifen.sdk.locationservices;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.IntentSender;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.LocationRequest;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.utils.MobileServicePlatform;

public class LocationService {
    public static LocationProvider createProvider(Context context) {
        // Returns null on Huawei devices, so callers must check the result before using it; every
        // other platform gets the Play services provider.
        if (MobileServicePlatform.getServiceType(context) == MobileServicePlatform.Type.HUAWEI) {
            return null;
        }
        return new GmsLocationProvider(context);
    }

    public static LocationRequestParams createDefaultLocationRequest() {
        // Asks for an update about every 15000 ms, never faster than every 5000 ms, at high
        // accuracy. The settings preset differs only in its 10000 ms interval.
        return createLocationRequest(15000, 5000, LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    public static LocationRequestParams createSettingsLocationRequest() {
        return createLocationRequest(10000, 5000, LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    public static LocationRequestParams createLocationRequest(long interval, long fastestInterval) {
        return createLocationRequest(interval, fastestInterval, LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    public static LocationRequestParams createLocationRequest(long interval, long fastestInterval, int priority) {
        return new LocationRequestParams(interval, fastestInterval, priority);
    }

    /***
     * Shows a dialog to turn the device geolocation service settings on
     * @param activity to show the dialog
     * @param requestCode request code delivered back with the dialog result
     */
    public static void showDeviceLocationDialog(final Activity activity, int requestCode) {
        // The dialog result comes back to the activity's onActivityResult with requestCode. If the
        // intent cannot be sent, the exception is only printed and the activity gets no result.
        MenuCoreModule.get().checkLocationSettings((PendingIntent intentSender) -> {
            try {
                ActivityCompat.startIntentSenderForResult(activity, intentSender.getIntentSender(), requestCode, null, 0, 0, 0, null
                );
            } catch (IntentSender.SendIntentException ex) {
                ex.printStackTrace();
            }
        });
    }
}
