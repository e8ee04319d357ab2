/*
 * Tokenizes through a web approval flow. The constructor takes the URL of the token's first
 * REDIRECT action. tokenize registers a local broadcast receiver, then starts a thread that opens
 * ApprovalActivity on that URL. The receiver turns the approval_broadcast result into SUCCESS or
 * ERROR, unregisters itself and counts down the latch the caller waits on.
 */
package com.dorrifen.sdk.models.payment_processors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.util.CollectionUtils;
import com.dorrifen.sdk.activities.ApprovalActivity;
import com.dorrifen.sdk.models.Action;
import com.dorrifen.sdk.models.CreditCard;
import com.dorrifen.sdk.models.PaymentProcessor;

import java.util.concurrent.CountDownLatch;

public class AurusPaymentProcessor extends PaymentProcessor {
    private transient String url;

    /**
     * Written by the receiver and read by getStatus. The latch countdown orders that read after
     * the write.
     */
    private transient PaymentProcessorStatus status = PaymentProcessorStatus.SUCCESS;

    private transient Context context;
    private transient CountDownLatch countDownLatch;

    private final Runnable tokenization =
            () -> {
                openWebView();
            };

    public static final String STORE_ID = "YOUR_STORE_ID";
    public static final String MERCHANT_ID = "YOUR_MERCHANT_ID";
    public static final String CORP_ID = "YOUR_CORP_ID";
    public static final String TERMINAL_ID = "YOUR_TERMINAL_ID";

    public AurusPaymentProcessor(PaymentToken paymentToken) {
        this.url =     getUrl(paymentToken);
    }

    @Override
    public void tokenize(Context context, CreditCard creditCard, CountDownLatch countDownLatch) {
        // Stores the application context, which later starts the activity and owns the receiver
        // registration.
        this.context = context.getApplicationContext();
        this.countDownLatch = countDownLatch;
        // Registering before the thread starts means the result broadcast cannot arrive with no
        // receiver in place.
        registerReceiver();
        new Thread(tokenization).start();
    }

    private void openWebView() {
        Intent intent = new Intent(context.getApplicationContext(), ApprovalActivity.class);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("approval_url", url);

        context.startActivity(intent);
    }

    private final BroadcastReceiver mMessageReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    // A missing extra reads as false, so an absent flag counts as ERROR.
                    boolean success = intent.getBooleanExtra("intent_isSuccess", false);

                    if (success) {
                        status = PaymentProcessorStatus.SUCCESS;
                    } else {
                        status = PaymentProcessorStatus.ERROR;
                    }

                    // Unregistering here limits the receiver to one result per tokenize call.
                    LocalBroadcastManager.getInstance(context)
                            .unregisterReceiver(mMessageReceiver);

                    countDownLatch.countDown();
                }
            };

    private void registerReceiver() {
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(mMessageReceiver, new IntentFilter("approval_broadcast"));
    }

    /**
     * Returns the URL of the first REDIRECT action, or null when there are no actions or none is
     * REDIRECT.
     */
    private String getUrl(PaymentToken paymentToken) {
        if (!CollectionUtils.isEmpty(paymentToken.getActions())) {
            for (Action action : paymentToken.getActions()) {
                if (action.getType() == Action.Type.REDIRECT) {
                    return action.getUrl();
                }
            }
        }
        return null;
    }

    @Override
    public PaymentProcessorStatus getStatus() {
        return status;
    }

    @Override
    public PaymentProcessor getRequestPaymentProcessor() {
        return this;
    }
}
