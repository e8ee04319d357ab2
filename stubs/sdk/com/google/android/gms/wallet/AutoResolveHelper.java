// Stand-in for Google Pay's result delivery (Play services Wallet, not served): the stand-in
// payment task never succeeds, so no payment sheet opens and no result comes back.
package com.google.android.gms.wallet;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

public class AutoResolveHelper {

    public static void resolveTask(Task<PaymentData> task, Activity activity, int requestCode) {
    }
}
