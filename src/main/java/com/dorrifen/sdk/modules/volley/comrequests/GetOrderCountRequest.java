/*
 * Fetches the number of orders for a user with a GET and parses the reply as a
 * GetOrderCountResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetOrderCountResponse;

public class GetOrderCountRequest extends GsonRequest<GetOrderCountResponse> {
    public GetOrderCountRequest(Context context, long userId, Response.Listener<GetOrderCountResponse> listener,
                                Response.ErrorListener errorListener) {
        // userId is the only argument formatted into GET_ORDERS_COUNT. The request passes no body
        // and no headers.
        super(context, Request.Method.GET, String.format(NetworkConstants.GET_ORDERS_COUNT, userId), null, null,
                GetOrderCountResponse.class, listener, errorListener);
    }
}
