/*
 * Builds a request processor that carries the provider's id plus the card number and CVC as plain
 * properties, with no tokenize override of its own.
 */
package com.dorrifen.sdk.models.payment_processors;

import com.dorrifen.sdk.models.CreditCard;
import com.dorrifen.sdk.models.PPProperties;
import com.dorrifen.sdk.models.PaymentProcessor;

public class BoncardPaymentProcessor extends PaymentProcessor {

    public BoncardPaymentProcessor(final PaymentProcessor provider, final CreditCard paymentMethod) {
        this.id = provider.getId();
        this.properties = new PPProperties();
        this.properties.setCardNumber(paymentMethod.getNumber());
        this.properties.setCvc(paymentMethod.getVerificationValue());
    }

    @Override
    public PaymentProcessor getRequestPaymentProcessor() {
        return this;
    }

}
