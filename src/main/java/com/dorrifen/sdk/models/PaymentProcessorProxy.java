/*
 * Pairs a proxy type with Spreedly payment-method properties for Gson. The type is written to JSON
 * under type_id as the string of its @SerializedName value.
 */
package com.dorrifen.sdk.models;

import com.google.gson.annotations.SerializedName;

public class PaymentProcessorProxy {

    @SerializedName("type_id")
    private PaymentProcessorProxyType typeId;
    private SpreedlyPaymentMethodProperties properties;

    public PaymentProcessorProxy(PaymentProcessorProxyType typeId, SpreedlyPaymentMethodProperties properties) {
        this.typeId = typeId;
        this.properties = properties;
    }

    public PaymentProcessorProxyType getTypeId() {
        return typeId;
    }

    public void setTypeId(PaymentProcessorProxyType typeId) {
        this.typeId = typeId;
    }

    public SpreedlyPaymentMethodProperties getProperties() {
        return properties;
    }

    public void setProperties(SpreedlyPaymentMethodProperties properties) {
        this.properties = properties;
    }

    public enum PaymentProcessorProxyType {

        /**
         * SPREEDLY is the only constant; Gson uses "2", and getId returns the same number as an
         * int.
         */
        @SerializedName("2") SPREEDLY(2);
        private int id;

        PaymentProcessorProxyType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

}
