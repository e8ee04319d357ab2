/*
 * Configures a POST that sends a SwapTokenRequest body to the fixed SWAP_TOKEN endpoint. The reply
 * is parsed into GetRefreshTokenResponse, the same type the refresh token GET returns.
 */
package com.dorrifen.sdk.modules.volley.comrequests.auth;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.SwapTokenRequest;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.GetRefreshTokenResponse;
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest;

/**
 * Request object for swap token API call
 */
public class PostSwapTokenRequest extends GsonRequest<GetRefreshTokenResponse> {

    /**
     * The listener is typed to GetRefreshTokenResponse, so callers can handle swap and refresh
     * results with one handler.
     */
    public PostSwapTokenRequest(
            Context context,
            SwapTokenRequest requestBody,
            Response.Listener<GetRefreshTokenResponse> listener,
            Response.ErrorListener errorListener) {
        // The response class must stay in step with the superclass generic and the listener type;
        // changing it alone would not compile.
        super(
                context,
                Request.Method.POST,
                NetworkConstants.SWAP_TOKEN,
                requestBody,
                null,
                GetRefreshTokenResponse.class,
                listener,
                errorListener);
    }
}
