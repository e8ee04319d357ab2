/*
 * Same stored_payment_methods payload as the PayPal method response but deserialized into a List;
 * the getter returns the data object's list itself, not a copy.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses.auth;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.PaymentMethod;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.BaseResponse;

import java.util.List;

public class PaymentMethodResponse extends BaseResponse<PaymentMethodResponse> {

    @SerializedName("stored_payment_methods")
    private List<PaymentMethod> storedPaymentMethods;

    public List<PaymentMethod> getStoredPaymentMethods() {
        return data.storedPaymentMethods;
    }


}
