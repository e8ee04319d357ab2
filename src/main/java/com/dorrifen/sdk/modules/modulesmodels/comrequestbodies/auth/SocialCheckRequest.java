/*
 * Request body pairing a Provider with device info, both fixed at construction. The provider uses
 * its field name as the JSON key, while the device info is sent as "device_info".
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.DeviceInfo;
import com.dorrifen.sdk.models.Provider;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.RequestBody;

public class SocialCheckRequest extends RequestBody {

    private Provider provider;

    @SerializedName("device_info")
    private DeviceInfo deviceInfo;

    public SocialCheckRequest(Provider provider, DeviceInfo deviceInfo) {
        this.provider = provider;
        this.deviceInfo = deviceInfo;
    }

}
