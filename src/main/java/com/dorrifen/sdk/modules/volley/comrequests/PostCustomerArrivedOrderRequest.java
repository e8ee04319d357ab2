/*
 * Builds a POST request saying the customer has arrived for an order; the reply is the order as a
 * PostCreateOrderResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PostCreateOrderResponse;

public class PostCustomerArrivedOrderRequest extends GsonRequest<PostCreateOrderResponse> {

    public PostCustomerArrivedOrderRequest(Context context, long orderId, Response.Listener<PostCreateOrderResponse> listener,
            Response.ErrorListener errorListener) {
      // orderId is formatted into POST_ORDER_CUSTOMER_ARRIVED and no body is sent, so the URL
      // alone carries the event.
      super(
          context,
          Method.POST,
              String.format(NetworkConstants.POST_ORDER_CUSTOMER_ARRIVED, orderId),
          null,
          null,
          PostCreateOrderResponse.class,
          listener,
          errorListener);
    }
  }
