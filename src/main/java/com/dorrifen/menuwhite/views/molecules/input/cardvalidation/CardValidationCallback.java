/*
 * Implements every callback as a no-op, with checkCreditCardNumber returning an empty string
 * rather than null, so a subclass can override only the hooks it needs.
 */
package com.dorrifen.menuwhite.views.molecules.input.cardvalidation;

public class CardValidationCallback implements BaseCardValidationCallback {
    @Override
    public void onScanCreditCardStarted() {

    }

    @Override
    public void onLunchCheckCardEntered() {

    }

    @Override
    public void onLunchCheckCardSecurityCodeEntered() {

    }

    @Override
    public void onExpirationDateValid() {

    }

    @Override
    public void onCVVValid() {

    }

    @Override
    public void onCardValid() {

    }

    @Override
    public String checkCreditCardNumber() {
        return "";
    }
}
