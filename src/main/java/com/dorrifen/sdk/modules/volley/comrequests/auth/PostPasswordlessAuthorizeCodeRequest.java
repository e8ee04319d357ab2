/*
 * Configures a POST that sends a PasswordlessRequest body to POST_PASSWORDLESS_AUTHORIZATION_CODE
 * with a Void reply, so the outcome is known only from which callback runs.
 */
package com.dorrifen.sdk.modules.volley.comrequests.auth;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.PasswordlessRequest;
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest;

/**
 * Request object for authorize Passwordless Code call.
 */
public class PostPasswordlessAuthorizeCodeRequest extends GsonRequest<Void> {
    /**
     * PostPasswordlessRequestCodeRequest takes the same PasswordlessRequest body type, so in this
     * class the two calls differ only in their URL constant.
     */
    public PostPasswordlessAuthorizeCodeRequest(
            Context context,
            PasswordlessRequest requestBody,
            Response.Listener<Void> listener,
            Response.ErrorListener errorListener) {
        // Void cannot be instantiated, so any value passed to the success listener is null and
        // must not be dereferenced.
        super(
                context,
                Request.Method.POST,
                NetworkConstants.POST_PASSWORDLESS_AUTHORIZATION_CODE,
                requestBody,
                null,
                Void.class,
                listener,
                errorListener);
    }

}
