/*
 * Configures a POST that sends a RegisterRequest body to the fixed REGISTER endpoint. The reply is
 * parsed into PostRegisterResponse for the listener, and failures go to the error listener.
 */
package com.dorrifen.sdk.modules.volley.comrequests.auth;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.RegisterRequest;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.PostRegisterResponse;
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest;

/**
 * Request object for register API call
 */
public class PostRegisterRequest extends GsonRequest<PostRegisterResponse> {

    /**
     * Unlike the account and payment requests, this takes no customer id, so nothing is formatted
     * into the URL.
     */
    public PostRegisterRequest(
            Context context,
            RegisterRequest requestBody,
            Response.Listener<PostRegisterResponse> listener,
            Response.ErrorListener errorListener) {
        // The method, URL and response class are fixed; only the body and the callbacks differ
        // between instances.
        super(
                context,
                Request.Method.POST,
                NetworkConstants.REGISTER,
                requestBody,
                null,
                PostRegisterResponse.class,
                listener,
                errorListener);
    }
}
