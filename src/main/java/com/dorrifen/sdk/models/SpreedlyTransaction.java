package com.dorrifen.sdk.models;

/**
 * The transaction returned when a payment method is stored with Spreedly; no field is read.
 */
public class SpreedlyTransaction {
}
