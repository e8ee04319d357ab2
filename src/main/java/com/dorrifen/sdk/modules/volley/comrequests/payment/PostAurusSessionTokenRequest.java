/*
 * Builds a POST that requests a session token, sending an AurusSessionTokenRequestBody and parsing
 * the reply into PostAurusSessionTokenResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests.payment;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.aurus.AurusSessionTokenRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.aurus.PostAurusSessionTokenResponse;
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest;

public class PostAurusSessionTokenRequest extends GsonRequest<PostAurusSessionTokenResponse> {
    public PostAurusSessionTokenRequest(Context context, AurusSessionTokenRequestBody aurusSessionTokenRequest, Response.Listener<PostAurusSessionTokenResponse> listener, Response.ErrorListener errorListener) {
        // The URL is a fixed absolute address written inline rather than a NetworkConstants entry,
        // so changing the target means editing this line. No extra headers are set.
        super(context, Method.POST, "https://uatds42.auruspay.com/aurus-adsdk-web-service/auruspay/adsdk/sessiontoken", aurusSessionTokenRequest, null, PostAurusSessionTokenResponse.class, listener, errorListener);
    }
}
