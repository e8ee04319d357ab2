/*
 * Builds a PUT that replaces one stored delivery address of a customer. It sends the same body
 * type as the store call and expects the same response type.
 */
package com.dorrifen.sdk.modules.volley.comrequests.delivery;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.deliver.StoreCustomerDeliveryAddressRequest;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.delivery.PostStoreCustomerDeliveryAddressResponse;
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest;

public class UpdateCustomerDeliveryAddressRequest extends GsonRequest<PostStoreCustomerDeliveryAddressResponse> {
    public UpdateCustomerDeliveryAddressRequest(Context context, long customerId, String deliveryAddressId, StoreCustomerDeliveryAddressRequest requestBody, Response.Listener<PostStoreCustomerDeliveryAddressResponse> successListener, Response.ErrorListener failListener) {
        // customerId and then deliveryAddressId fill UPDATE_CUSTOMER_DELIVERY_ADDRESSES, so the
        // order of these arguments must match the order of the placeholders in that template.
        super(context, Method.PUT, String.format(NetworkConstants.UPDATE_CUSTOMER_DELIVERY_ADDRESSES, customerId, deliveryAddressId), requestBody, null, PostStoreCustomerDeliveryAddressResponse.class, successListener, failListener);
    }
}
