/*
 * Tokenizes through a web approval. The constructor takes the URL from the token's additional
 * info. tokenize registers a local broadcast receiver and starts a thread that opens
 * ApprovalActivity on that URL. The receiver's success flag becomes SUCCESS or ERROR, after which
 * it unregisters and releases the caller's latch.
 */
package com.dorrifen.sdk.models.payment_processors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorrifen.sdk.activities.ApprovalActivity;
import com.dorrifen.sdk.models.CreditCard;
import com.dorrifen.sdk.models.PPProperties;
import com.dorrifen.sdk.models.PaymentProcessor;

import java.util.concurrent.CountDownLatch;

public class CyberSourcePaymentProcessor extends PaymentProcessor {

    private transient PaymentProcessorStatus status = PaymentProcessorStatus.SUCCESS;
    private transient Context context;
    private transient CountDownLatch countDownLatch;
    private transient CreditCard creditCard;
    /**
     * Not transient, unlike the status and context fields. It is null when the token has no
     * additional info.
     */
    private String url;
    private Runnable tokenization =
            () -> openWebView();


    public CyberSourcePaymentProcessor(PaymentToken token) {
        properties = new PPProperties();
        this.id = token.getPpId();
        this.url = token.getAdditionalInfo() != null ? token.getAdditionalInfo().getUrl() : null;
        // Assigns an inherited field, since none is declared in this class.
        this.additionalInfo = token.getAdditionalInfo();
    }

    @Override
    public void tokenize(Context context, CreditCard creditCard, CountDownLatch countDownLatch) {
        this.countDownLatch = countDownLatch;
        this.context = context.getApplicationContext();
        // Registration comes before the thread start, so the result broadcast can be received.
        registerReceiver();
        this.creditCard = creditCard;
        new Thread(tokenization).start();
    }

    private void openWebView() {
        Intent intent = new Intent(context.getApplicationContext(), ApprovalActivity.class);
        // Required because the activity is started from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("approval_url", url);

        context.startActivity(intent);
    }

    private final BroadcastReceiver mMessageReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    boolean success = intent.getBooleanExtra("intent_isSuccess", false);

                    // A missing extra defaults to false, so it maps to ERROR.
                    status = success ? PaymentProcessorStatus.SUCCESS : PaymentProcessorStatus.ERROR;

                    LocalBroadcastManager.getInstance(context)
                            .unregisterReceiver(mMessageReceiver);

                    // Released after status is written, so a thread awaiting the latch reads the
                    // final value.
                    countDownLatch.countDown();
                }
            };

    private void registerReceiver() {
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(mMessageReceiver, new IntentFilter("approval_broadcast"));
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
