/*
 * Top-level session-token response with its payload under GetSessionTokenResponse; the token is
 * reached through getData(), then geteCommerceInfo(), then getToken().
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses.aurus;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.BaseResponse;

public class PostAurusSessionTokenResponse extends BaseResponse<PostAurusSessionTokenResponse> {

    @SerializedName("GetSessionTokenResponse")
    private AurusSessionTokenData sessionData;

    public AurusSessionTokenData getData() {
        return sessionData;
    }
}
