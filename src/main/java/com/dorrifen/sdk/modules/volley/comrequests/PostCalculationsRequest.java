/*
 * Builds a POST request that sends a CalculationsRequest body and receives a
 * PostCalculationsResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.CalculationsRequest;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PostCalculationsResponse;

public class PostCalculationsRequest extends GsonRequest<PostCalculationsResponse> {

    public PostCalculationsRequest(
        Context context,
        CalculationsRequest body,
        Response.Listener<PostCalculationsResponse> listener,
        Response.ErrorListener listenerError) {

        // Unlike in the GET requests, the body object goes in the fourth argument and the one
        // after it stays null. The error listener is named listenerError here but fills the same
        // slot as errorListener elsewhere.
        super(
            context,
            Method.POST,
            NetworkConstants.POST_CALCULATIONS,
            body,
            null,
            PostCalculationsResponse.class,
            listener,
            listenerError);
    }
}
