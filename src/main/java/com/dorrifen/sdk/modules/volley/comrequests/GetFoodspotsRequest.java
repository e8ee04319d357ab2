/*
 * Fetches a user's foodspots with a GET and parses the reply as a GetFoodspotsResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetFoodspotsResponse;

public class GetFoodspotsRequest extends GsonRequest<GetFoodspotsResponse> {
    public GetFoodspotsRequest(Context context, long userId,
                               Response.Listener<GetFoodspotsResponse> listener,
                               Response.ErrorListener errorListener) {
        // userId is formatted into GET_FOODSPOTS_URL, and the request passes no body and no
        // headers.
        super(context, Request.Method.GET, String.format(NetworkConstants.GET_FOODSPOTS_URL, userId),
                null, null, GetFoodspotsResponse.class, listener, errorListener);
    }
}
