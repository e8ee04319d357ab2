/*
 * Response holding the single stored payment method from the stored_payment_method key; the getter
 * reads it from the inherited data object.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses.auth;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.PaymentMethod;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.BaseResponse;

public class PutUpdatePaymentmethodResponse extends BaseResponse<PutUpdatePaymentmethodResponse> {

    @SerializedName("stored_payment_method")
    private PaymentMethod storedPaymentMethod;

    public PaymentMethod getStoredPaymentMethod() {
        return data.storedPaymentMethod;
    }
}
