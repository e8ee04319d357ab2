/*
 * Posts a caller-built body to a caller-given host URL and parses the reply into ThreeCResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests.payment;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.RequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.ThreeCResponse;
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest;

public class ThreeCDirectRequest extends GsonRequest<ThreeCResponse> {

    public ThreeCDirectRequest(Context context, String hostUrl, RequestBody requestBody, Response.Listener<ThreeCResponse> listener, Response.ErrorListener errorListener) {
        // Unlike the other direct-request classes, this one passes no headers and does not
        // override getHeaders.
        super(context, Request.Method.POST, hostUrl, requestBody, null, ThreeCResponse.class, listener, errorListener);
    }
}
