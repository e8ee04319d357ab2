/*
 * Wraps one DeliveryData together with an integer row type. Each getter returns the data cast to
 * its subtype, or null when the wrapped data is of the other subtype or is null.
 */
package com.dorrifen.menuwhite.adapters.order_configuration;

class DeliveryConfigData {
    private final DeliveryData deliveryData;
    private int type;

    public DeliveryTimeData getDeliveryTime() {
        if (deliveryData instanceof DeliveryTimeData)
            return (DeliveryTimeData) deliveryData;
        else return null;
    }

    public DeliveryAddressData getDeliveryAddressData() {
        if (deliveryData instanceof DeliveryAddressData)
            return (DeliveryAddressData) deliveryData;
        else return null;
    }

    public int getType() {
        return type;
    }

    public DeliveryConfigData(int type, DeliveryData data) {
        this.type = type;
        deliveryData = data;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality compares only the type, not the wrapped data.
        return obj instanceof DeliveryConfigData && type == ((DeliveryConfigData) obj).type;
    }

    @interface ViewType {
    }
}
