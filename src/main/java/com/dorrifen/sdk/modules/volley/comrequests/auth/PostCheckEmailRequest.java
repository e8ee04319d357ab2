/*
 * Configures a POST that sends a CheckEmailRequest body to the fixed CHECK_EMAIL endpoint and
 * reads the reply as PostCheckEmailResponse. The phone number check uses the same response type.
 */
package com.dorrifen.sdk.modules.volley.comrequests.auth;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.CheckEmailRequest;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.PostCheckEmailResponse;
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest;

/**
 * Request object for check email API call
 */
public class PostCheckEmailRequest extends GsonRequest<PostCheckEmailResponse> {

    /**
     * No customer id is needed because the URL is constant; everything specific to the check
     * travels in requestBody.
     */
    public PostCheckEmailRequest(
            Context context,
            CheckEmailRequest requestBody,
            Response.Listener<PostCheckEmailResponse> listener,
            Response.ErrorListener errorListener) {
        // CheckEmailRequest comes from the request-body models package and fills the body
        // argument; it is not a Volley request.
        super(
                context,
                Request.Method.POST,
                NetworkConstants.CHECK_EMAIL,
                requestBody,
                null,
                PostCheckEmailResponse.class,
                listener,
                errorListener);
    }
}
