/*
 * Response carrying one DeliveryAddress from the delivery_address key, returned through the nested
 * data object as is.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses.delivery;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.DeliveryAddress;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.BaseResponse;

public class PostStoreCustomerDeliveryAddressResponse extends BaseResponse<PostStoreCustomerDeliveryAddressResponse> {

    @SerializedName("delivery_address")
    private DeliveryAddress deliveryAddress;

    public DeliveryAddress getDeliveryAddress() {
        return data.deliveryAddress;
    }
}
