/*
 * Configures a POST that sends a CheckPhoneNumberRequest body to the fixed CHECK_PHONE_NUMBER
 * endpoint and parses the reply into PostCheckEmailResponse. The email check uses the same class,
 * so both endpoints must return JSON that fits that one model.
 */
package com.dorrifen.sdk.modules.volley.comrequests.auth;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.CheckPhoneNumberRequest;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.PostCheckEmailResponse;
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest;

/**
 * Request object for check phone number API call
 */
public class PostCheckPhoneNumberRequest extends GsonRequest<PostCheckEmailResponse> {

    /**
     * The listener is typed to PostCheckEmailResponse, so callers handle phone and email check
     * results with the same type.
     */
    public PostCheckPhoneNumberRequest(
            Context context,
            CheckPhoneNumberRequest requestBody,
            Response.Listener<PostCheckEmailResponse> listener,
            Response.ErrorListener errorListener) {
        // Changing the response class here also means changing the listener's type parameter and
        // the superclass generic to match.
        super(
                context,
                Request.Method.POST,
                NetworkConstants.CHECK_PHONE_NUMBER,
                requestBody,
                null,
                PostCheckEmailResponse.class,
                listener,
                errorListener);
    }
}
