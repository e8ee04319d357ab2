/*
 * Holds stored payment methods from the key stored_payment_methods; getStoredPaymentMethod returns
 * the list on the nested data object, so data must be non-null.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.PaymentMethod;

import java.util.List;

public class GetPaymentMethodResponse extends BaseResponse<GetPaymentMethodResponse> {

    @SerializedName("stored_payment_methods")
    List<PaymentMethod> storedPaymentMethod;

    public List<PaymentMethod> getStoredPaymentMethod() {
        return data.storedPaymentMethod;
    }

}
