/*
 * Mutable request body for adding a payment method through a processor proxy object. The type and
 * proxy come from the two-argument constructor or from setters, and the billing codes stay null
 * unless set. The field paymentMethodId holds a PaymentMethod.Type and is exposed as
 * getPaymentMethodType.
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.PaymentMethod;
import com.dorrifen.sdk.models.PaymentProcessorProxy;

public class AddSpreedlyPaymentMethod extends AddPaymentMethodRequestBody {

    @SerializedName("payment_method_id")
    private PaymentMethod.Type paymentMethodId;

    @SerializedName("payment_processor_proxy")
    private PaymentProcessorProxy paymentProcessorProxy;

    @SerializedName("billing_country_code")
    private String billingCountryCode;

    @SerializedName("billing_zip_code")
    private String billingZipCode;

    /**
     * Leaves every field null for callers to fill through the setters.
     */
    public AddSpreedlyPaymentMethod() {
    }

    public AddSpreedlyPaymentMethod(PaymentMethod.Type paymentMethodType, PaymentProcessorProxy paymentProcessorProxy) {
        this.paymentMethodId = paymentMethodType;
        this.paymentProcessorProxy = paymentProcessorProxy;
    }

    public PaymentMethod.Type getPaymentMethodType() {
        return paymentMethodId;
    }

    public void setPaymentMethodType(PaymentMethod.Type paymentMethodType) {
        this.paymentMethodId = paymentMethodType;
    }

    public PaymentProcessorProxy getPaymentProcessorProxy() {
        return paymentProcessorProxy;
    }

    public void setPaymentProcessorProxy(PaymentProcessorProxy paymentProcessorProxy) {
        this.paymentProcessorProxy = paymentProcessorProxy;
    }

    /**
     * The billing setters have no matching getters, so these values are only read when the object
     * is serialized.
     */
    public void setBillingCountryCode(String billingCountryCode) {
        this.billingCountryCode = billingCountryCode;
    }

    public void setBillingZipCode(String billingZipCode) {
        this.billingZipCode = billingZipCode;
    }
}
