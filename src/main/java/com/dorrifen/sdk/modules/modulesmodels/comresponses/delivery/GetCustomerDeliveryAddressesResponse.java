/*
 * Response listing the customer's delivery addresses from delivery_addresses; the getter returns
 * the nested data object's list as is, with no copy and no null check.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses.delivery;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.DeliveryAddress;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.BaseResponse;

import java.util.List;

public class GetCustomerDeliveryAddressesResponse extends BaseResponse<GetCustomerDeliveryAddressesResponse> {

    @SerializedName("delivery_addresses")
    private List<DeliveryAddress> deliveryAddresses;

    public List<DeliveryAddress> getDeliveryAddresses() {
        return data.deliveryAddresses;
    }
}
