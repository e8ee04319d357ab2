/*
 * Holds the Braze settings: one SDK endpoint and two per-platform configs read from the "android"
 * and "huawei" keys. getApiKey and isEnabledLocationCollection check on each call, using the given
 * Context, whether Google Play services are available. They read the android config when they are
 * and the huawei config when they are not.
 */
package com.dorrifen.menuwhite.models.config.integrations;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.utils.MobileServicePlatform;

public class BrazeIntegration {
    @SerializedName("sdk_endpoint")
    private String sdkEndpoint;
    private BrazeConfig android;
    private BrazeConfig huawei;

    public String getSdkEndpoint() {
        return sdkEndpoint;
    }

    public void setSdkEndpoint(String sdkEndpoint) {
        this.sdkEndpoint = sdkEndpoint;
    }

    public BrazeConfig getAndroid() {
        return android;
    }

    public void setAndroid(BrazeConfig android) {
        this.android = android;
    }

    public BrazeConfig getHuawei() {
        return huawei;
    }

    public void setHuawei(BrazeConfig huawei) {
        this.huawei = huawei;
    }

    /**
     * The config chosen for the device must be non-null. On a device with Play services only
     * android is read, so huawei may be missing there, and the reverse holds on a device without
     * them.
     */
    public String getApiKey(Context context) {
        return MobileServicePlatform.isGooglePlayServicesAvailable(context) ? android.getApiKey() : huawei.getApiKey();
    }

    public boolean isEnabledLocationCollection(Context context) {
        return MobileServicePlatform.isGooglePlayServicesAvailable(context) ? android.isEnabledLocationCollection() : huawei.isEnabledLocationCollection();
    }
}
