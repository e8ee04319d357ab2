/*
 * Runs tokenization as a web approval. The constructor keeps the token and the token's approval
 * URL. tokenize registers a local broadcast receiver and starts a thread that opens
 * ApprovalActivity on that URL. The receiver maps the approval_broadcast success flag to SUCCESS
 * or ERROR, unregisters itself and releases the caller's latch.
 */
package com.dorrifen.sdk.models.payment_processors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorrifen.sdk.activities.ApprovalActivity;
import com.dorrifen.sdk.models.CreditCard;
import com.dorrifen.sdk.models.PaymentProcessor;

import java.util.concurrent.CountDownLatch;

public class CCVPaymentProcessor extends PaymentProcessor {
    private transient String url;
    private transient String token;

    /**
     * Starts as SUCCESS and changes only when the receiver gets a result.
     */
    private transient PaymentProcessorStatus status = PaymentProcessorStatus.SUCCESS;

    private transient Context context;
    private transient CountDownLatch countDownLatch;

    public CCVPaymentProcessor(PaymentToken paymentToken) {
        this.token = paymentToken.getToken();
        this.url =
                paymentToken.getApprovalUrl();
    }

    @Override
    public void tokenize(Context context, CreditCard creditCard, CountDownLatch countDownLatch) {
        this.countDownLatch = countDownLatch;
        this.context = context.getApplicationContext();
        // The receiver is registered before the activity starts, so an early result is still
        // caught.
        registerReceiver();
        new Thread(this::openWebView).start();
    }

    private void openWebView() {
        Intent intent = new Intent(context.getApplicationContext(), ApprovalActivity.class);
        // Needed because the activity is started from the application context rather than from an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("approval_url", url);

        context.startActivity(intent);
    }

    private void registerReceiver() {
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(mMessageReceiver, new IntentFilter("approval_broadcast"));
    }

    private final BroadcastReceiver mMessageReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    // An absent extra defaults to false and becomes ERROR.
                    boolean success = intent.getBooleanExtra("intent_isSuccess", false);

                    if (success) {
                        status = PaymentProcessorStatus.SUCCESS;
                    } else {
                        status = PaymentProcessorStatus.ERROR;
                    }

                    LocalBroadcastManager.getInstance(context)
                            .unregisterReceiver(mMessageReceiver);

                    // Counting down after status is set lets the waiting thread see the result
                    // through the latch's ordering.
                    countDownLatch.countDown();
                }
            };

    @Override
    public PaymentProcessorStatus getStatus() {
        return status;
    }

    @Override
    public PaymentProcessor getRequestPaymentProcessor() {
        return this;
    }
}
