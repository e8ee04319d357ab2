/*
 * Response returning the stored payment methods as an array from the stored_payment_methods key,
 * read through the inherited data object.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses.auth;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.PaymentMethod;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.BaseResponse;

public class PayPalMethodResponse extends BaseResponse<PayPalMethodResponse> {

    @SerializedName("stored_payment_methods")
    private PaymentMethod[] storedPaymentMethods;

    public PaymentMethod[] getStoredPaymentMethods() {
        return data.storedPaymentMethods;
    }
}
