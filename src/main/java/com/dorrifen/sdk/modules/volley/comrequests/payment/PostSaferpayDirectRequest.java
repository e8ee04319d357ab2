/*
 * Posts a SaferpayRequest through GsonRequest to a host URL given by the caller. The reply is
 * parsed into a PostSaferpayDirectResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests.payment;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.SaferpayRequest;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PostSaferpayDirectResponse;
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * POST sent straight to a caller-given host URL, without the app's own headers.
 */
public class PostSaferpayDirectRequest extends GsonRequest<PostSaferpayDirectResponse> {

    public PostSaferpayDirectRequest(Context context, String hostUrl, SaferpayRequest saferpayRequest, Response.Listener<PostSaferpayDirectResponse> listener, Response.ErrorListener errorListener) {
        super(context, Request.Method.POST, hostUrl, saferpayRequest, null, PostSaferpayDirectResponse.class, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        // A new empty map replaces whatever headers the superclass would supply. Because it is
        // fresh on every call, a caller that edits it changes nothing for later calls.
        return new HashMap<>();
    }
}
