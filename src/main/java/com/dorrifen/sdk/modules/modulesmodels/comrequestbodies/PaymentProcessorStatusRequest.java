/*
 * Request body asking about payment processor status for a venue and a payment method type. Both
 * values are set only through setters.
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.PaymentMethod;

public class PaymentProcessorStatusRequest extends RequestBody {

    /**
     * Boxed Integer, so it is null until setVenueId is called.
     */
    @SerializedName("venue_id")
    private Integer venueId;

    /**
     * Holds a PaymentMethod.Type value, sent under payment_method_type_id.
     */
    @SerializedName("payment_method_type_id")
    private PaymentMethod.Type paymentMethodTypeId;

    public Integer getVenueId() {
        return venueId;
    }

    public void setVenueId(Integer venueId) {
        this.venueId = venueId;
    }

    public PaymentMethod.Type getPaymentMethodTypeId() {
        return paymentMethodTypeId;
    }

    public void setPaymentMethodTypeId(PaymentMethod.Type paymentMethodTypeId) {
        this.paymentMethodTypeId = paymentMethodTypeId;
    }
}
