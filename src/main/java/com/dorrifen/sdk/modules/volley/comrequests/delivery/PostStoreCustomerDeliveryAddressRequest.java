/*
 * Builds a POST that stores a new delivery address for a customer. It sends a
 * StoreCustomerDeliveryAddressRequest body and parses the reply into
 * PostStoreCustomerDeliveryAddressResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests.delivery;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.deliver.StoreCustomerDeliveryAddressRequest;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.delivery.PostStoreCustomerDeliveryAddressResponse;
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest;

public class PostStoreCustomerDeliveryAddressRequest extends GsonRequest<PostStoreCustomerDeliveryAddressResponse> {

    public PostStoreCustomerDeliveryAddressRequest(Context context, long customerId, StoreCustomerDeliveryAddressRequest storeCustomerDeliveryAddressRequest, Response.Listener<PostStoreCustomerDeliveryAddressResponse> successListener, Response.ErrorListener failListener) {
        // This shares the CUSTOMER_DELIVERY_ADDRESSES template with the GET listing, and the
        // customer id fills its placeholder. Only the HTTP method and the body tell storing apart
        // from listing.
        super(context, Method.POST, String.format(NetworkConstants.CUSTOMER_DELIVERY_ADDRESSES, customerId), storeCustomerDeliveryAddressRequest, null, PostStoreCustomerDeliveryAddressResponse.class, successListener, failListener);
    }
}
