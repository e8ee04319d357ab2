/*
 * Declares the hooks a card-entry form can call for expiry, CVV, card, lunch-check and scan
 * events, plus a card-number query.
 */
package com.dorrifen.menuwhite.views.molecules.input.cardvalidation;

interface BaseCardValidationCallback {

    void onExpirationDateValid();

    void onCVVValid();

    void onCardValid();

    void onLunchCheckCardEntered();

    void onLunchCheckCardSecurityCodeEntered();

    void onScanCreditCardStarted();

    String checkCreditCardNumber();
}
