/*
 * Request body carrying a token string and device info, both set at construction. The token is
 * serialized under the key "v2_token" instead of its field name.
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.DeviceInfo;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.RequestBody;

public class SwapTokenRequest extends RequestBody {
    @SerializedName("v2_token")
    private String token;
    @SerializedName("device_info")
    private DeviceInfo deviceInfo;

    public SwapTokenRequest(String token, DeviceInfo deviceInfo) {
        this.token = token;
        this.deviceInfo = deviceInfo;
    }
}
