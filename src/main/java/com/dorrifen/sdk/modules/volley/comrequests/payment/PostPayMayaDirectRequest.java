/*
 * Posts a PayMayaRequestBody to a caller-given URL and parses the reply into PayMayaResponse. The
 * superclass gets an empty header map, while the caller's map is kept in a field and handed to
 * Volley through getHeaders.
 */
package com.dorrifen.sdk.modules.volley.comrequests.payment;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.PayMayaRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PayMayaResponse;
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest;

import java.util.HashMap;
import java.util.Map;

public class PostPayMayaDirectRequest extends GsonRequest<PayMayaResponse> {

    /**
     * This field is the only path by which the caller's headers reach the request.
     */
    Map<String, String> headers;

    public PostPayMayaDirectRequest(Context context, String url, PayMayaRequestBody payMayaRequestBody, HashMap<String, String> headers, Response.Listener<PayMayaResponse> listener, Response.ErrorListener errorListener) {
        // A fresh empty map goes to GsonRequest here, not the caller's headers.
        super(context, Request.Method.POST, url, payMayaRequestBody, new HashMap<>(), PayMayaResponse.class, listener, errorListener);

        this.headers = headers;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }
}
