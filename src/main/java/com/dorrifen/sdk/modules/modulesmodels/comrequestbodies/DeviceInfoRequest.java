/*
 * Request body holding a DeviceInfo built from the push token saved in Preferences, serialized
 * under "device_info".
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.DeviceInfo;
import com.dorrifen.sdk.utils.Preferences;

public class DeviceInfoRequest extends RequestBody{
    @SerializedName("device_info")
    private DeviceInfo deviceInfo;

    /**
     * The token is read once, here, so a token saved later does not reach this request.
     */
    public DeviceInfoRequest(Context context) {
        deviceInfo = new DeviceInfo(Preferences.getSavedFirebaseToken(context));
    }
}
