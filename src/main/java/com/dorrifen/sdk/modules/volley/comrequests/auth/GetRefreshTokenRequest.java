/*
 * Configures a GET to the fixed REFRESH_TOKEN endpoint with no body and reads the reply as
 * GetRefreshTokenResponse. PostSwapTokenRequest reuses that response type, so a change to its
 * fields affects both calls.
 */
package com.dorrifen.sdk.modules.volley.comrequests.auth;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.GetRefreshTokenResponse;
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest;

/**
 * Request object for refresh access token API call
 */
public class GetRefreshTokenRequest extends GsonRequest<GetRefreshTokenResponse> {

    /**
     * It takes no token or id argument, so nothing caller-specific is put into the URL or body by
     * this class.
     */
    public GetRefreshTokenRequest(
            Context context,
            Response.Listener<GetRefreshTokenResponse> listener,
            Response.ErrorListener errorListener) {
        // GET with a null body; the fifth argument is null, as it is in every request in this
        // package.
        super(
                context,
                Request.Method.GET,
                NetworkConstants.REFRESH_TOKEN,
                null,
                null,
                GetRefreshTokenResponse.class,
                listener,
                errorListener);
    }
}
