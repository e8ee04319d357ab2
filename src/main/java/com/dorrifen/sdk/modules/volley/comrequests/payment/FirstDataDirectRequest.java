/*
 * Sends a FirstDataRequest by POST to a URL the caller gives, with caller-supplied headers, and
 * parses the reply into FirstDataResponse. The same header map goes to GsonRequest and is kept in
 * a field. getHeaders returns that field when Volley sends the request.
 */
package com.dorrifen.sdk.modules.volley.comrequests.payment;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.firstdata.FirstDataRequest;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.FirstDataResponse;
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest;

import java.util.Map;

public class FirstDataDirectRequest extends GsonRequest<FirstDataResponse> {

    /**
     * This is the same map given to the superclass, held here so getHeaders can return it.
     */
    Map<String, String> headers;

    public FirstDataDirectRequest(Context context, String url, FirstDataRequest firstDataRequest, Map<String, String> headers, Response.Listener<FirstDataResponse> listener, Response.ErrorListener errorListener) {

        super(context, Request.Method.POST, url, firstDataRequest, headers, FirstDataResponse.class, listener, errorListener);

        this.headers = headers;
    }

    /**
     * This replaces the inherited getHeaders, so the headers sent are the caller's map as given.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }
}
