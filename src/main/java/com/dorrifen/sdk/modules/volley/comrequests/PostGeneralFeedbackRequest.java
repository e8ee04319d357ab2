/*
 * Builds a Volley POST request that sends a caller-supplied RequestBody to the general feedback
 * endpoint and hands the reply to the listener as a BaseResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.RequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.BaseResponse;

public class PostGeneralFeedbackRequest extends GsonRequest<BaseResponse> {
    public PostGeneralFeedbackRequest(Context context, RequestBody requestBody, Response.Listener<BaseResponse> listener,
                                      Response.ErrorListener errorListener) {
        // The path is a fixed constant with no id formatted into it, so every feedback request
        // built here targets the same URL.
        super(context, Method.POST, NetworkConstants.POST_GENERAL_FEEDBACK,
                requestBody, null, BaseResponse.class, listener, errorListener);
    }
}
