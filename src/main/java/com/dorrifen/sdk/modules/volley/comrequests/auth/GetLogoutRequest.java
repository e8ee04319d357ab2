/*
 * Configures a GET to the fixed LOGOUT endpoint with no body and a Void reply, so callers learn
 * the outcome only from which callback runs.
 */
package com.dorrifen.sdk.modules.volley.comrequests.auth;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest;

/**
 * Request object for log out API call
 */
public class GetLogoutRequest extends GsonRequest<Void> {

    /**
     * Void has no instances, so the success listener can only ever receive null and must not read
     * from its argument.
     */
    public GetLogoutRequest(
            Context context,
            Response.Listener<Void> listener,
            Response.ErrorListener errorListener) {
        // The URL is a constant with no formatting, so every instance targets the same endpoint.
        super(
                context,
                Request.Method.GET,
                NetworkConstants.LOGOUT,
                null,
                null,
                Void.class,
                listener,
                errorListener);
    }
}
