/*
 * Static helpers that read the app's own manifest meta-data and the SIM country code. Both
 * meta-data readers look up this package's ApplicationInfo with GET_META_DATA. When the lookup
 * fails or there is no meta-data, they fall back to null for strings and true for booleans.
 */
package com.dorrifen.sdk.modules;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

public class Utils {

    /**
     * Reads a string value from the application's manifest meta-data.
     */
    public static String getStringMetadata(Context context, String metadataKey) {
        try {
            String packageName = context.getPackageName();
            ApplicationInfo applicationInfo = context.getApplicationContext().getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                // Returns null when the key is absent or its value is not a string.
                return applicationInfo.metaData.getString(metadataKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Defaults to true when the key is absent, the manifest has no meta-data, or the package
     * lookup fails, so a flag that is not declared counts as on.
     */
    public static boolean getBooleanMetaData(Context context, String metadataKey) {
        try {
            String packageName = context.getPackageName();
            ApplicationInfo applicationInfo = context.getApplicationContext().getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                return applicationInfo.metaData.getBoolean(metadataKey, true);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }

    public static String getCountrySimCode(Context context) {
        if (context == null) {
            // A null context gives null, while a missing telephony service below gives an empty
            // string; callers can see the two cases apart.
            return null;
        }
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM country ISO can also be empty, for example when no SIM is present.
        return telManager != null ? telManager.getSimCountryIso() : "";
    }
}
