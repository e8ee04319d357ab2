/*
 * Builds a GET to the token-generation endpoint, optionally with the microform flag, and parses
 * the reply into GetGenerateTokensResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests.payment;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.GenerateTokenRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.GetGenerateTokensResponse;
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest;

public class GetGenerateTokensRequest extends GsonRequest<GetGenerateTokensResponse> {
    /**
     * This is appended as the whole query string, starting with '?', so the base path must carry
     * no query of its own.
     */
    private static final String MICROFORM_FLAG = "?microform=true";

    public GetGenerateTokensRequest(Context context, GenerateTokenRequestBody generateTokenRequestBody, Response.Listener<GetGenerateTokensResponse> listener, Response.ErrorListener errorListener, boolean isMicroForm) {
        // With isMicroForm true the URL is GET_GENERATE_TOKENS followed by ?microform=true; with
        // false it is the bare constant. The body object is handed to GsonRequest in both cases.
        super(context, Method.GET, (isMicroForm) ? NetworkConstants.GET_GENERATE_TOKENS + MICROFORM_FLAG : NetworkConstants.GET_GENERATE_TOKENS, generateTokenRequestBody, null, GetGenerateTokensResponse.class, listener, errorListener);
    }
}
