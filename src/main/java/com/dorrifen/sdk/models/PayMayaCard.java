/*
 * Copies a CreditCard's number, expiry month and year, and verification value into four private
 * fields at construction; no accessors exist.
 */
package com.dorrifen.sdk.models;

public class PayMayaCard {
    private String number;

    private String expMonth;

    private String expYear;

    private String cvc;

    public PayMayaCard(CreditCard creditCard) {
        this.number = creditCard.getNumber();
        this.expMonth = creditCard.getMonth();
        this.expYear = creditCard.getYear();
        this.cvc = creditCard.getVerificationValue();
    }
}
