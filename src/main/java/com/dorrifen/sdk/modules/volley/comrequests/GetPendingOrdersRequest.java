/*
 * Builds a GET request for pending orders and delivers a GetPendingOrdersResponse to the listener.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetPendingOrdersResponse;

public class GetPendingOrdersRequest extends GsonRequest<GetPendingOrdersResponse> {

    public GetPendingOrdersRequest(
        Context context,
        Response.Listener<GetPendingOrdersResponse> listener,
        Response.ErrorListener errorListener) {
        // The URL is the fixed GET_PENDING_ORDERS constant with nothing formatted into it, so
        // every instance asks for the same address.
        super(
            context,
            Method.GET,
            NetworkConstants.GET_PENDING_ORDERS,
            null,
            null,
            GetPendingOrdersResponse.class,
            listener,
            errorListener);
    }
}
