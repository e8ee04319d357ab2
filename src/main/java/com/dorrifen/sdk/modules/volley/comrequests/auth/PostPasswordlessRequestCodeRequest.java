/*
 * Configures a POST that sends a PasswordlessRequest body to POST_PASSWORDLESS_REQUEST_CODE. The
 * reply is typed Void, so callers learn only whether the call succeeded or failed.
 */
package com.dorrifen.sdk.modules.volley.comrequests.auth;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.PasswordlessRequest;
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest;

/**
 * Request object for request Passwordless Code call.
 */
public class PostPasswordlessRequestCodeRequest extends GsonRequest<Void> {

    /**
     * It shares its body type with PostPasswordlessAuthorizeCodeRequest, so swapping the URL
     * constants between the two would still compile but call the other endpoint.
     */
    public PostPasswordlessRequestCodeRequest(
            Context context,
            PasswordlessRequest requestBody,
            Response.Listener<Void> listener,
            Response.ErrorListener errorListener) {
        // The success listener can only receive null, since Void has no instances.
        super(
                context,
                Request.Method.POST,
                NetworkConstants.POST_PASSWORDLESS_REQUEST_CODE,
                requestBody,
                null,
                Void.class,
                listener,
                errorListener);
    }
}
