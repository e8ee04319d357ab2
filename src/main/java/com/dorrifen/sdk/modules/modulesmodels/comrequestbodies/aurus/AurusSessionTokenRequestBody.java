/*
 * Wraps one AurusSessionTokenPayload so that Gson nests its fields under the key
 * "GetSessionTokenRequest" instead of placing them at the top level of the JSON.
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.aurus;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.RequestBody;

public class AurusSessionTokenRequestBody extends RequestBody {

    @SerializedName("GetSessionTokenRequest")
    private AurusSessionTokenPayload payload;

    public AurusSessionTokenRequestBody(AurusSessionTokenPayload payload) {
        this.payload = payload;
    }
}
