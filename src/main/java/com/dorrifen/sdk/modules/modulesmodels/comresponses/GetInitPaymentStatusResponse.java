/*
 * Wraps the payment initialization status from the key payment_initialization_status; the getter
 * reads it from the nested data object rather than this one, so data must be non-null.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.PaymentInitializationStatus;

public class GetInitPaymentStatusResponse extends BaseResponse<GetInitPaymentStatusResponse> {
    @SerializedName("payment_initialization_status")
    private PaymentInitializationStatus paymentInitializationStatus;

    public PaymentInitializationStatus getPaymentInitializationStatus() {
        return data.paymentInitializationStatus;
    }
}
