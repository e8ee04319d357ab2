/*
 * Posts a FreedomPayRequestBody to a host URL the caller gives, with caller-supplied headers, and
 * parses the reply into PostFreedomPayDirectResponse. The same header map goes to GsonRequest and
 * into a field, which getHeaders returns when Volley builds the request.
 */
package com.dorrifen.sdk.modules.volley.comrequests.payment;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.FreedomPayRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PostFreedomPayDirectResponse;
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest;

import java.util.Map;

public class PostFreedomPayDirectRequest extends GsonRequest<PostFreedomPayDirectResponse> {

    /**
     * This holds the caller's map so getHeaders can return it.
     */
    Map<String, String> headers;

    public PostFreedomPayDirectRequest(Context context, String hostUrl, Map<String, String> headers, FreedomPayRequestBody freedomPayRequestBody, Response.Listener<PostFreedomPayDirectResponse> listener, Response.ErrorListener errorListener) {

        super(context, Request.Method.POST, hostUrl, freedomPayRequestBody, headers, PostFreedomPayDirectResponse.class, listener, errorListener);

        this.headers = headers;
    }

    /**
     * This returns the stored map itself, replacing the inherited getHeaders.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }
}
