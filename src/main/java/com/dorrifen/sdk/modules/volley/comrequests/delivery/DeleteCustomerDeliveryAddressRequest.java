/*
 * Builds a Volley DELETE for one stored delivery address of a customer. GsonRequest receives the
 * URL, body and expected response type, and sends the request and parses the reply.
 */
package com.dorrifen.sdk.modules.volley.comrequests.delivery;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.RequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.delivery.PostStoreCustomerDeliveryAddressResponse;
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest;

public class DeleteCustomerDeliveryAddressRequest extends GsonRequest<PostStoreCustomerDeliveryAddressResponse> {

    public DeleteCustomerDeliveryAddressRequest(Context context, long customerId, String deliveryAddressId, RequestBody requestBody, Response.Listener<PostStoreCustomerDeliveryAddressResponse> successListener, Response.ErrorListener failListener) {
        // customerId and then deliveryAddressId fill the DELETE_CUSTOMER_DELIVERY_ADDRESS template
        // in that order. A body is passed to the superclass, and the reply is parsed into the same
        // type the store call uses.
        super(context, Method.DELETE, String.format(NetworkConstants.DELETE_CUSTOMER_DELIVERY_ADDRESS, customerId, deliveryAddressId), requestBody, null, PostStoreCustomerDeliveryAddressResponse.class, successListener, failListener);
    }
}
