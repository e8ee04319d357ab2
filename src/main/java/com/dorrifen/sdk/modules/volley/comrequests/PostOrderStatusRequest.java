/*
 * Builds a Volley POST request that asks for the status of one order, identified by its external
 * order id, and hands the reply to the listener as a PostCreateOrderResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PostCreateOrderResponse;

public class PostOrderStatusRequest extends GsonRequest<PostCreateOrderResponse> {
    public PostOrderStatusRequest(Context context, Response.Listener<PostCreateOrderResponse> listener, Response.ErrorListener errorListener, String externalOrderId) {
        // The id is formatted into the QUERY_ORDER_STATUS template once, here, and null is passed
        // where other requests pass a body.
        super(context, Method.POST, String.format(NetworkConstants.QUERY_ORDER_STATUS, externalOrderId), null, null, PostCreateOrderResponse.class, listener, errorListener);
    }
}
