/*
 * Mutable request body with a numeric payment method id and an array of processors. The
 * no-argument constructor leaves the id at 0 and the array null until the setters run.
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.PaymentProcessor;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.RequestBody;

public class AddPayPalMethodRequest extends RequestBody {

    @SerializedName("payment_method_id")
    private long paymentMethodId;

    @SerializedName("payment_processors")
    private PaymentProcessor[] paymentProcessor;

    public AddPayPalMethodRequest() {}

    public long getPaymentMethodId() {
        return paymentMethodId;
    }

    public void setPaymentMethodId(long paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

    /**
     * Returns the stored array itself, so changing its elements changes what is later serialized.
     */
    public PaymentProcessor[] getPaymentProcessor() {
        return paymentProcessor;
    }

    public void setPaymentProcessor(PaymentProcessor[] paymentProcessor) {
        this.paymentProcessor = paymentProcessor;
    }
}
