package com.dorrifen.sdk.models;

/**
 * Spreedly properties sent with a PaymentProcessorProxy; no field is set in the app.
 */
public class SpreedlyPaymentMethodProperties {
}
