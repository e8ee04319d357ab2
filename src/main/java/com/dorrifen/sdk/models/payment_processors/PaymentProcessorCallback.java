package com.dorrifen.sdk.models.payment_processors;

import android.content.Context;

import com.dorrifen.sdk.models.CreditCard;
import com.dorrifen.sdk.models.PaymentProcessor;

import java.util.concurrent.CountDownLatch;

/**
 * What every payment processor offers: tokenize counts the latch down once when it is done, and
 * getStatus then tells the waiter the outcome.
 */
public interface PaymentProcessorCallback {

    /**
     * The latch must reach zero on every outcome, success or failure, or an await without a
     * timeout never returns.
     */
    void tokenize(Context context, CreditCard creditCard, CountDownLatch latch);

    PaymentProcessor getRequestPaymentProcessor();

    PaymentProcessorStatus getStatus();
}
