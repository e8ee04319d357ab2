package com.dorrifen.sdk.models.payment_processors;

import com.dorrifen.sdk.models.PPProperties;

/**
 * The card is entered on the REDIRECT action's page in ApprovalActivity, as with MenuPay; the
 * token from the PaymentToken is passed on in properties.
 */
public class PowerTranzPaymentProcessor extends MenuPayPaymentProcessor {

    public PowerTranzPaymentProcessor(PaymentToken paymentToken) {
        super(paymentToken);
        // A fresh PPProperties holding only the token replaces whatever the MenuPay constructor
        // set.
        this.id = paymentToken.ppId;
        this.properties = new PPProperties();
        this.properties.setToken(paymentToken.token);
    }
}
