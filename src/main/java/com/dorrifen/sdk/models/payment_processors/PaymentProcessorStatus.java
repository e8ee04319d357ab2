package com.dorrifen.sdk.models.payment_processors;

import com.android.volley.VolleyError;

/**
 * Outcome of a tokenization; ERROR and TERMINATED stop the payment method from being added.
 */
public enum PaymentProcessorStatus {
    SUCCESS,
    ERROR,
    TOKENIZATION_ERROR,
    TERMINATED;

    /**
     * The error handed to the caller when this status stops the payment method from being added.
     */
    public VolleyError getError() {
        // Builds a new VolleyError on each call, with the constant's name as its message, e.g.
        // "TERMINATED".
        return new VolleyError(name());
    }
}
