/*
 * Builds the POST request that creates an order from a CreateOrderRequest body. GetOrderRequest
 * and PostCustomerArrivedOrderRequest return the same PostCreateOrderResponse type.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.CreateOrderRequest;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PostCreateOrderResponse;

public class PostCreateOrderRequest extends GsonRequest<PostCreateOrderResponse> {

    public PostCreateOrderRequest(
        Context context,
        CreateOrderRequest body,
        Response.Listener<PostCreateOrderResponse> listener,
        Response.ErrorListener errorListener) {

        // The URL is the fixed POST_ORDER_CREATE constant, so every detail of the order travels in
        // the body.
        super(
            context,
            Method.POST,
            NetworkConstants.POST_ORDER_CREATE,
            body,
            null,
            PostCreateOrderResponse.class,
            listener,
            errorListener);
    }
}
