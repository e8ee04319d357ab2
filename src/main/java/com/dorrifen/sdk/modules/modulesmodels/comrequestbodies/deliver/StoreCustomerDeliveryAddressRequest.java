package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.deliver;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.DeliveryAddress;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.RequestBody;

/**
 * Delivery address to store, update or delete for a customer, sent under "delivery_address" as
 * the store response returns it.
 */
public class StoreCustomerDeliveryAddressRequest extends RequestBody {

    @SerializedName("delivery_address")
    private DeliveryAddress deliveryAddress;

    private StoreCustomerDeliveryAddressRequest(DeliveryAddress deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    /**
     * The only way to build one, since the constructor is private. The address is stored by
     * reference, not copied.
     */
    public static StoreCustomerDeliveryAddressRequest getAddressRequestBody(DeliveryAddress deliveryAddress) {
        return new StoreCustomerDeliveryAddressRequest(deliveryAddress);
    }
}
