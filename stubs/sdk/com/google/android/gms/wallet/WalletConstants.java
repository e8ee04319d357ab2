// Stand-in for Google Play services Wallet constants (not served).
package com.google.android.gms.wallet;

public final class WalletConstants {

    public static final int ENVIRONMENT_TEST = 3;
}
