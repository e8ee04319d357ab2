/*
 * Declares a processor type that adds nothing to the inherited behavior.
 */
package com.dorrifen.sdk.models.payment_processors;

import com.dorrifen.sdk.models.PaymentProcessor;

public class BraintreePaymentProcessor extends PaymentProcessor {
}
