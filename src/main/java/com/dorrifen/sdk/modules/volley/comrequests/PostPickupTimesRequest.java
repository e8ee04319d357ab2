/*
 * Builds a Volley POST request that sends a PickupTimeRequestBody to the fixed pickup-times
 * endpoint and delivers the reply to the listener as a PostPickupTimeResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.PickupTimeRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PostPickupTimeResponse;

public class PostPickupTimesRequest extends GsonRequest<PostPickupTimeResponse> {

    public PostPickupTimesRequest(Context context, PickupTimeRequestBody requestBody, Response.Listener<PostPickupTimeResponse> listener, Response.ErrorListener errorListener) {
        // The path is a plain constant, so all callers share one URL and differ only in the body
        // they pass.
        super(context, Method.POST, NetworkConstants.POST_PICKUP_TIMES, requestBody, null, PostPickupTimeResponse.class, listener, errorListener);
    }
}
