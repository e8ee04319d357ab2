/*
 * Builds a POST to the address-details endpoint, naming the place either by a place id string or
 * by a latitude/longitude pair. Each constructor wraps its input in a DeliveryVenuesRequest body
 * and passes the same URL and response type to GsonRequest.
 */
package com.dorrifen.sdk.modules.volley.comrequests.delivery;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.deliver.DeliveryVenuesRequest;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.delivery.PostAddressDetailsResponse;
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest;

public class PostAddressDetailsRequest extends GsonRequest<PostAddressDetailsResponse> {
    /**
     * This form looks the place up by id. The body is built here, so callers pass only the raw id
     * string.
     */
    public PostAddressDetailsRequest(Context context, String placeId, Response.Listener<PostAddressDetailsResponse> listener, Response.ErrorListener errorListener) {
        super(context, Method.POST, NetworkConstants.DELIVERY_AUTOCOMPLETE_ADDRESS_DETAILS, new DeliveryVenuesRequest(placeId), null, PostAddressDetailsResponse.class,
                listener, errorListener);
    }

    /**
     * This form looks the place up by coordinates on the same endpoint with the same response
     * type. Only the body differs from the place-id form.
     */
    public PostAddressDetailsRequest(Context context, double latitude, double longitude, Response.Listener<PostAddressDetailsResponse> listener, Response.ErrorListener errorListener) {
        super(context, Method.POST, NetworkConstants.DELIVERY_AUTOCOMPLETE_ADDRESS_DETAILS, new DeliveryVenuesRequest(latitude, longitude), null, PostAddressDetailsResponse.class,
                listener, errorListener);
    }
}
