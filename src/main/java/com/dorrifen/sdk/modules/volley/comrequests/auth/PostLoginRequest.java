/*
 * Configures a POST that sends a LoginRequest body to the fixed LOGIN endpoint. The parsed
 * PostLoginResponse goes to the listener, and any failure goes to the error listener.
 */
package com.dorrifen.sdk.modules.volley.comrequests.auth;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.LoginRequest;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.PostLoginResponse;
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest;

/**
 * Request object for login API call
 */
public class PostLoginRequest extends GsonRequest<PostLoginResponse> {

    /**
     * No customer id is taken because the URL is constant; the login data travels only in
     * requestBody, never in the URL.
     */
    public PostLoginRequest(
            Context context,
            LoginRequest requestBody,
            Response.Listener<PostLoginResponse> listener,
            Response.ErrorListener errorListener) {
        // Only the body and the callbacks vary between instances; the method, URL and response
        // class are fixed.
        super(
                context,
                Request.Method.POST,
                NetworkConstants.LOGIN,
                requestBody,
                null,
                PostLoginResponse.class,
                listener,
                errorListener);
    }
}
