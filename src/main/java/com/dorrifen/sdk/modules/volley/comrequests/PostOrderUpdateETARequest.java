/*
 * Builds a Volley POST request that sends an ETA body for a single order, whose numeric id goes
 * into the URL, and parses the reply as a PostCreateOrderResponse, the same type the order status
 * request uses.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.ETARequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PostCreateOrderResponse;

public class PostOrderUpdateETARequest extends GsonRequest<PostCreateOrderResponse> {

    public PostOrderUpdateETARequest(Context context, long orderId, ETARequestBody requestBody,
                                     Response.Listener<PostCreateOrderResponse> listener,
                                     Response.ErrorListener errorListener) {
        // orderId is boxed to a Long and formatted into the POST_ORDER_UPDATE_ETA template, which
        // fixes the path when the request is constructed.
        super(context, Method.POST, String.format(NetworkConstants.POST_ORDER_UPDATE_ETA, orderId), requestBody,
                null, PostCreateOrderResponse.class, listener, errorListener);
    }
}
