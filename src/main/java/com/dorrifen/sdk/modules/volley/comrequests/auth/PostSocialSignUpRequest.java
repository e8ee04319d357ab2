/*
 * Configures a POST that sends a RegisterSocialRequest body to the fixed SOCIAL_SIGN_UP endpoint
 * and parses the reply into PostSocialSignUpResponse. Its body type differs from
 * PostRegisterRequest's RegisterRequest even though both are registration calls.
 */
package com.dorrifen.sdk.modules.volley.comrequests.auth;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.RegisterSocialRequest;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.PostSocialSignUpResponse;
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest;

/**
 * Request object for social-signup API call
 */

public class PostSocialSignUpRequest extends GsonRequest<PostSocialSignUpResponse> {
    /**
     * The body is taken as is and not checked for null; the URL is constant, so no customer id is
     * needed.
     */
    public PostSocialSignUpRequest(
            Context context,
            RegisterSocialRequest requestBody,
            Response.Listener<PostSocialSignUpResponse> listener,
            Response.ErrorListener errorListener) {
        // POST with the caller's body; success delivers a PostSocialSignUpResponse to the
        // listener, and failure goes to the error listener.
        super(
                context,
                Request.Method.POST,
                NetworkConstants.SOCIAL_SIGN_UP,
                requestBody,
                null,
                PostSocialSignUpResponse.class,
                listener,
                errorListener);
    }
}
