// Stand-in for the Google Pay readiness request (Play services Wallet, not served).
package com.google.android.gms.wallet;

public class IsReadyToPayRequest {

    private IsReadyToPayRequest() {
    }

    public static IsReadyToPayRequest fromJson(String json) {
        return new IsReadyToPayRequest();
    }
}
