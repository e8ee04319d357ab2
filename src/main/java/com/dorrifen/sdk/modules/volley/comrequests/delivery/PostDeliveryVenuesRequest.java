/*
 * Builds a POST that sends a DeliveryVenuesRequest to the delivery venues endpoint. GsonRequest
 * parses the reply into PostDeliveryVenuesResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests.delivery;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.deliver.DeliveryVenuesRequest;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.delivery.PostDeliveryVenuesResponse;
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest;

public class PostDeliveryVenuesRequest extends GsonRequest<PostDeliveryVenuesResponse> {

    public PostDeliveryVenuesRequest(Context context, DeliveryVenuesRequest deliveryVenuesRequest, Response.Listener<PostDeliveryVenuesResponse> successListener, Response.ErrorListener failListener) {
        // This takes the same body type that PostAddressDetailsRequest builds from a place id or
        // coordinates, but here the caller builds it.
        super(context, Method.POST, NetworkConstants.DELIVERY_VENUES, deliveryVenuesRequest, null, PostDeliveryVenuesResponse.class, successListener, failListener);
    }
}
