/*
 * Fetches the manual location data from a fixed endpoint and parses the reply as a
 * GetManualLocationResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetManualLocationResponse;

public class GetManualLocationRequest extends GsonRequest<GetManualLocationResponse> {
    public GetManualLocationRequest(Context context, Response.Listener<GetManualLocationResponse> listener,
                                    Response.ErrorListener errorListener) {
        // No formatting is applied, and the request passes no body and no headers.
        super(context, Request.Method.GET, NetworkConstants.GET_MANUAL_LOCATION, null, null, GetManualLocationResponse.class,
                listener, errorListener);
    }
}
