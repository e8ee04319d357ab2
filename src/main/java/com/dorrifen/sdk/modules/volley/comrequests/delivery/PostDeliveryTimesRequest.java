/*
 * Builds a POST to the delivery-times endpoint with a caller-supplied body. GsonRequest parses the
 * reply into DeliveryTimeResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests.delivery;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.RequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.delivery.DeliveryTimeResponse;
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest;

public class PostDeliveryTimesRequest extends GsonRequest<DeliveryTimeResponse> {
    public PostDeliveryTimesRequest(Context context, RequestBody deliveryTimesRequestBody, Response.Listener<DeliveryTimeResponse> successListener, Response.ErrorListener failListener) {
        // The body is typed only as the general RequestBody, so any request body model can be
        // sent. The URL is a constant with no placeholders.
        super(context, Method.POST, NetworkConstants.DELIVERY_DELIVERY_TIMES, deliveryTimesRequestBody, null, DeliveryTimeResponse.class, successListener, failListener);
    }
}
