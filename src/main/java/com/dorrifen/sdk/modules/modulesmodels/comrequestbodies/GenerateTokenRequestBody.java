/*
 * Request body carrying one PaymentProcessor value under the key payment_processors.
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.PaymentProcessor;

public class GenerateTokenRequestBody extends RequestBody {

    /**
     * Public, so callers can assign it directly as well as through the setter.
     */
    @SerializedName("payment_processors")
    public PaymentProcessor paymentProcessors;

    public void setPaymentProcessors(PaymentProcessor paymentProcessors) {
        this.paymentProcessors = paymentProcessors;
    }
}
