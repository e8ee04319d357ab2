/*
 * Approves a payment by opening an ApprovalActivity on the payment token's redirect URL instead of
 * sending a network request. tokenize registers a local broadcast receiver, then a thread starts
 * the activity. When an "approval_broadcast" arrives, the receiver sets status from its success
 * flag, unregisters itself and counts the latch down. The card argument is never read.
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

public class MenuPayPaymentProcessor extends PaymentProcessor {

    private transient String url;
    private transient Context context;
    private transient CountDownLatch countDownLatch;
    private transient PaymentProcessorStatus status = PaymentProcessorStatus.SUCCESS;

    public MenuPayPaymentProcessor(PaymentToken paymentToken) {
        url = getUrl(paymentToken);
    }

    @Override
    public void tokenize(Context context, CreditCard creditCard, CountDownLatch countDownLatch) {
        this.context = context.getApplicationContext();
        this.countDownLatch = countDownLatch;
        // Needs the context, so registration happens once it is known
        registerReceiver();
        // The activity starts only after the receiver is registered, so its result broadcast
        // cannot arrive unheard.
        new Thread(tokenization).start();
    }

    private final Runnable tokenization = this::openWebView;

    private void openWebView() {
        Intent intent = new Intent(context.getApplicationContext(), ApprovalActivity.class);
        // Starting an activity from an application context rather than an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("approval_url", url);
        context.startActivity(intent);
    }

    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing flag reads as false, so a broadcast on this action without it counts as
            // ERROR.
            boolean isSuccess = intent.getBooleanExtra("intent_isSuccess", false);
            status = isSuccess ? PaymentProcessorStatus.SUCCESS : PaymentProcessorStatus.ERROR;
            // Because the receiver unregisters itself, each tokenize call handles one broadcast
            // and counts the latch down once.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
            countDownLatch.countDown();
        }
    };

    private void registerReceiver() {
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver,
                new IntentFilter("approval_broadcast"));
    }

    private String getUrl(PaymentToken paymentToken) {
        // Returns the first REDIRECT action's URL; a null or empty action list, or no match,
        // leaves the URL null.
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
