/*
 * Lists the authorisation screen flows and moves the chosen one between screens as its ordinal in
 * an Intent extra, so reordering constants changes what earlier intents decode to.
 */
package com.dorrifen.menuwhite.flows;

import android.content.Intent;

/**
 * Authorisation flows
 */
public enum AuthFlow {

    ACCOUNT,
    LOGIN,
    LOGIN_WITH_PAYMENT_METHOD_ADD,
    PAYMENT_METHODS,
    PAYMENT_METHOD_SELECTION,
    REGISTER_WITH_PAYMENT_METHOD_ADD,
    SOCIAL_REGISTER_EMAIL_ADD,
    REGISTER;

    public void attachTo(Intent intent) {
        intent.putExtra("intent_auth_screen_flow", ordinal());
    }

    /**
     * A null intent or an absent extra yields REGISTER, and the getIntExtra default of the last
     * index also maps to REGISTER.
     */
    public static AuthFlow detachFrom(Intent intent) {
        return intent != null && intent.hasExtra("intent_auth_screen_flow") ?
                values()[intent.getIntExtra("intent_auth_screen_flow", values().length - 1)]
                : REGISTER;
    }
}
