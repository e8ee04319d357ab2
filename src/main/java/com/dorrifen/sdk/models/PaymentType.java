/*
 * Single card type whose value() gives the lowercase text "card".
 */
package com.dorrifen.sdk.models;

public enum PaymentType {
    CARD;

    public String value() {
        switch (this) {
            case CARD:
                return "card";
            default:
                return "Unknown";
        }
    }
}
