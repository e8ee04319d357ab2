/*
 * Builds a POST request that cancels an order named by its UUID string and delivers a
 * PostCancelOrderResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PostCancelOrderResponse;

public class PostCancelOrderRequest extends GsonRequest<PostCancelOrderResponse> {

    public PostCancelOrderRequest(
        Context context,
        String orderUuid,
        Response.Listener<PostCancelOrderResponse> listener,
        Response.ErrorListener errorListener) {

        // The order is named only in the URL, where orderUuid is formatted into POST_ORDER_CANCEL,
        // and the POST itself has a null body.
        super(
            context,
            Method.POST,
            String.format(NetworkConstants.POST_ORDER_CANCEL, orderUuid),
            null,
            null,
            PostCancelOrderResponse.class,
            listener,
            errorListener);
    }
}
