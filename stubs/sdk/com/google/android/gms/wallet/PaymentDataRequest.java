// Stand-in for the Google Pay payment request (Play services Wallet, not served).
package com.google.android.gms.wallet;

public class PaymentDataRequest {

    private PaymentDataRequest() {
    }

    public static PaymentDataRequest fromJson(String json) {
        return new PaymentDataRequest();
    }
}
