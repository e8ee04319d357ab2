/*
 * Configures a POST that sends a ResetPasswordRequest body to the fixed RESET_PASSWORD endpoint
 * and parses the reply into PostResetPasswordResponse for the listener.
 */
package com.dorrifen.sdk.modules.volley.comrequests.auth;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.ResetPasswordRequest;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.PostResetPasswordResponse;
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest;

/**
 * Request object for reset password API call
 */
public class PostResetPasswordRequest extends GsonRequest<PostResetPasswordResponse> {

    /**
     * No customer id is taken, so whatever identifies the account for the reset must be in
     * requestBody. The URL is constant, and the body is the only caller data this class passes on.
     */
    public PostResetPasswordRequest(
            Context context,
            ResetPasswordRequest requestBody,
            Response.Listener<PostResetPasswordResponse> listener,
            Response.ErrorListener errorListener) {
        // A null requestBody is not rejected here and reaches the base unchanged.
        super(
                context,
                Request.Method.POST,
                NetworkConstants.RESET_PASSWORD,
                requestBody,
                null,
                PostResetPasswordResponse.class,
                listener,
                errorListener);
    }
}
