/*
 * Builds a POST request that sends a DeliveryPromiseRequestBody and receives a
 * DeliveryPromiseResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.DeliveryPromiseRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.DeliveryPromiseResponse;

public class PostDeliveryPromiseRequest extends GsonRequest<DeliveryPromiseResponse> {

    /**
     * In this constructor the body comes first and the Context second, unlike most requests here,
     * so call sites must keep this order.
     */
    public PostDeliveryPromiseRequest(DeliveryPromiseRequestBody body, Context context,
            Response.Listener<DeliveryPromiseResponse> listener, Response.ErrorListener errorListener) {
        // The fixed POST_DELIVERY_PROMISE URL takes no formatted values.
        super(
           context,
           Method.POST,
           NetworkConstants.POST_DELIVERY_PROMISE,
           body,
           null,
           DeliveryPromiseResponse.class,
           listener,
           errorListener);
    }
}
