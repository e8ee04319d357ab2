/*
 * Builds a GET request that fetches a single order by its numeric id and hands the result, typed
 * as PostCreateOrderResponse, to the supplied listener.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PostCreateOrderResponse;

public class GetOrderRequest extends GsonRequest<PostCreateOrderResponse> {

    public GetOrderRequest(
        Context context,
        long orderId,
        Response.Listener<PostCreateOrderResponse> listener,
        Response.ErrorListener errorListener) {

        // The order id is formatted into the GET_ORDER template, and a GET sends no body, so the
        // body and the argument after it are both null.
        super(
            context,
            Method.GET,
                String.format(NetworkConstants.GET_ORDER,orderId),
            null,
            null,
            PostCreateOrderResponse.class,
            listener,
            errorListener);
    }
}
