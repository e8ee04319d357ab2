package com.dorrifen.sdk.models;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.payment_processors.PaymentProcessorCallback;
import com.dorrifen.sdk.models.payment_processors.PaymentProcessorStatus;
import com.dorrifen.sdk.models.payment_processors.PaymentProcessorType;

import java.util.concurrent.CountDownLatch;

/**
 * Base processor with no-op behaviour: tokenize does nothing, there is no request processor, and
 * the status always reports SUCCESS. Subtypes override these.
 */
public class PaymentProcessor implements PaymentProcessorCallback {

    /**
     * These key strings are shared with code that passes processor results, so they must stay in
     * step with it.
     */
    public static final String INTENT_SUCCESS = "intent_isSuccess";
    public static final String APPROVAL_URL = "approval_url";

    /**
     * Public fields are read by Gson directly; the getters and setters are a convenience, and
     * additionalInfo has no getter.
     */
    public int id;
    @SerializedName("type_id")
    public PaymentProcessorType type;
    public PPProperties properties;
    @SerializedName("additional_info")
    public AdditionalInfo additionalInfo;

    /**
     * Returns the id of the paymentProcessor
     * @return the Id of the paymentProcessor
     * */
    public int getId() {
        return id;
    }

    /**
     * Sets the id of the paymentProcessor
     * @param id the id of the paymentProcessor
     * */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns the paymentProcessor type
     * @return the paymentProcessor type
     * */
    public PaymentProcessorType getType() {
        return type;
    }

    /**
     * Sets the paymentProcessor type
     * @param type the type of the paymentProcessor
     * */
    public void setType(PaymentProcessorType type) {
        this.type = type;
    }

    /**
     * Returns the paymentProcessor properties
     * @return the paymentProcessor properties
     * */
    public PPProperties getProperties() {
        return properties;
    }

    /**
     * Sets the paymentProcessor properties
     * @param properties the paymentProcessor properties
     * */
    public void setProperties(PPProperties properties) {
        this.properties = properties;
    }

    /**
     * Sets the paymentProcessor additional info
     * @param additionalInfo the paymentProcessor additionalInfo
     * */
    public void setAdditionalInfo(AdditionalInfo additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    @Override
    public void tokenize(Context context, CreditCard creditCard, CountDownLatch latch) { }

    @Override
    public PaymentProcessor getRequestPaymentProcessor() {
        return null;
    }

    @Override
    public PaymentProcessorStatus getStatus() {
        return PaymentProcessorStatus.SUCCESS;
    }

}
