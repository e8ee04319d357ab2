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
import com.dorrifen.sdk.models.PPProperties;
import com.dorrifen.sdk.models.PaymentProcessor;

import java.util.concurrent.CountDownLatch;

/**
 * The card is entered on the REDIRECT action's page in ApprovalActivity; the result comes back as
 * a local broadcast. The token from the PaymentToken is passed on in properties.
 */
public class PowerTranzPaymentProcessor extends PaymentProcessor {

    private transient String url;
    private transient Context context;
    private transient CountDownLatch countDownLatch;
    private transient PaymentProcessorStatus status = PaymentProcessorStatus.SUCCESS;

    public PowerTranzPaymentProcessor(PaymentToken paymentToken) {
        this.id = paymentToken.ppId;
        this.properties = new PPProperties();
        this.properties.setToken(paymentToken.token);
        url = getUrl(paymentToken);
    }

    @Override
    public void tokenize(Context context, CreditCard creditCard, CountDownLatch countDownLatch) {
        this.context = context.getApplicationContext();
        this.countDownLatch = countDownLatch;
        registerReceiver();
        new Thread(tokenization).start();
    }

    private final Runnable tokenization = this::openWebView;

    private void openWebView() {
        Intent intent = new Intent(context.getApplicationContext(), ApprovalActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(APPROVAL_URL, url);
        context.startActivity(intent);
    }

    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as failure.
            boolean isSuccess = intent.getBooleanExtra(INTENT_SUCCESS, false);
            status = isSuccess ? PaymentProcessorStatus.SUCCESS : PaymentProcessorStatus.ERROR;
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
            countDownLatch.countDown();
        }
    };

    private void registerReceiver() {
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver,
                new IntentFilter("approval_broadcast"));
    }

    /**
     * The first REDIRECT action's url, or null when there is none.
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
