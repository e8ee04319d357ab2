/*
 * Request body created only through its nested Builder. The builder collects a method type, a list
 * of processors and billing codes, and build() passes the builder to the private constructor,
 * which copies each value. Extending AddPaymentMethodRequestBody gives it a common parent type
 * with AddSpreedlyPaymentMethod.
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.PaymentMethod;
import com.dorrifen.sdk.models.PaymentProcessor;

import java.util.ArrayList;
import java.util.List;

public class AddPaymentMethodRequest extends AddPaymentMethodRequestBody {

    @SerializedName("payment_method_id")
    private PaymentMethod.Type id;

    @SerializedName("payment_processors")
    private List<PaymentProcessor> processors;

    @SerializedName("billing_country_code")
    private String billingCountryCode;

    @SerializedName("billing_zip_code")
    private String billingZipCode;

    /**
     * The processor list is taken by reference, not copied. Adding processors to the same builder
     * after build() therefore also changes this request's list.
     */
    private AddPaymentMethodRequest(Builder builder){
        this.id = builder.type;
        this.processors = builder.paymentProcessors;
        this.billingCountryCode = builder.countryCode;
        this.billingZipCode = builder.zipCode;
    }

    public List<PaymentProcessor> getPaymentProcessors() {
        return processors;
    }

    public static class Builder{

        private PaymentMethod.Type type;
        /**
         * Starts as an empty list so the add methods never meet null. A request built without
         * processors serializes an empty array.
         */
        private List<PaymentProcessor> paymentProcessors = new ArrayList<>();
        private String countryCode;
        private String zipCode;


        public Builder setPaymentMethodType(PaymentMethod.Type type){
            this.type = type;
            return this;
        }

        public Builder addPaymentProcessor(PaymentProcessor processor){
            paymentProcessors.add(processor);
            return this;
        }

        /**
         * Appends to the list instead of replacing it, so repeated calls accumulate. A null
         * argument makes addAll throw NullPointerException.
         */
        public Builder addPaymentProcessors(List<PaymentProcessor> paymentProcessors){
              this.paymentProcessors.addAll(paymentProcessors);
              return this;
        }

        public Builder setBillingCountryCode(String countryCode){
            this.countryCode = countryCode;
            return this;
        }

        public Builder setBillingZipCode(String zipCode){
            this.zipCode = zipCode;
            return this;
        }

        public AddPaymentMethodRequest build(){
            return new AddPaymentMethodRequest(this);
        }
    }

}
