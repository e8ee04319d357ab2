/*
 * Builds a Volley GET that lists a customer's delivery addresses. Only the customer id varies, and
 * GsonRequest parses the reply into GetCustomerDeliveryAddressesResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests.delivery;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.delivery.GetCustomerDeliveryAddressesResponse;
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest;

public class GetCustomerDeliveryAddressesRequest extends GsonRequest<GetCustomerDeliveryAddressesResponse> {

    public GetCustomerDeliveryAddressesRequest(Context context, long customerId, Response.Listener<GetCustomerDeliveryAddressesResponse> successListener, Response.ErrorListener failListener) {
        // No body and no extra headers are given. PostStoreCustomerDeliveryAddressRequest uses the
        // same CUSTOMER_DELIVERY_ADDRESSES template and differs only in its method and body.
        super(context, Method.GET, String.format(NetworkConstants.CUSTOMER_DELIVERY_ADDRESSES, customerId), null, null, GetCustomerDeliveryAddressesResponse.class, successListener, failListener);
    }
}
