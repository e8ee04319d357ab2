// Stand-in for the Google Pay result (Play services Wallet, not served). It holds the JSON in the
// result Intent's string extra "paymentData": absent (null) unless a test puts one there.
package com.google.android.gms.wallet;

import android.content.Intent;

public class PaymentData {

    private final String json;

    private PaymentData(String json) {
        this.json = json;
    }

    /**
     * Never null here, unlike Google's, which returns null without data.
     */
    public static PaymentData getFromIntent(Intent data) {
        return new PaymentData(data.getStringExtra("paymentData"));
    }

    public String toJson() {
        return json;
    }
}
