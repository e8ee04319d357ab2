/*
 * Pairs a DeliveryAddress with the selection flag and list position inherited from DeliveryData.
 */
package com.dorrifen.menuwhite.adapters.order_configuration;

import com.dorrifen.sdk.models.DeliveryAddress;

class DeliveryAddressData extends DeliveryData {
    DeliveryAddress deliveryAddress;

    DeliveryAddressData(boolean isSelected, int position, DeliveryAddress deliveryAddress) {
        this.isSelected = isSelected;
        this.position = position;
        this.deliveryAddress = deliveryAddress;
    }

    /**
     * Leaves isSelected false and position 0 through Java field defaults.
     */
    DeliveryAddressData(DeliveryAddress deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }
}
