/*
 * Sends a card to the url from the token's additional info on a worker thread and reports the
 * outcome through a latch. tokenize stores the context, card and latch before starting the thread.
 * The request body is built from the card when the thread runs, and either Volley callback sets
 * status before counting the latch down once.
 */
package com.dorrifen.sdk.models.payment_processors;

import android.content.Context;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.dorrifen.sdk.models.CreditCard;
import com.dorrifen.sdk.models.PPProperties;
import com.dorrifen.sdk.models.PaymentProcessor;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.SaferpayRequest;
import com.dorrifen.sdk.modules.volley.VolleySingleton;
import com.dorrifen.sdk.modules.volley.comrequests.payment.PostSaferpayDirectRequest;

import java.util.concurrent.CountDownLatch;

/**
 * Posts the card to the url from the token's additional info; the token itself is passed on in
 * properties. The answer is read through getStatus once the latch is released.
 */
public class SaferpayPaymentProcessor extends PaymentProcessor {

    private transient String url;
    private transient Context context;
    private transient CountDownLatch countDownLatch;
    /**
     * Initial SUCCESS is what getStatus returns before a callback runs.
     */
    private transient PaymentProcessorStatus status = PaymentProcessorStatus.SUCCESS;
    private transient CreditCard creditCard;

    public SaferpayPaymentProcessor(PaymentToken paymentToken) {
        this.id = paymentToken.ppId;
        this.properties = new PPProperties();
        // properties carry the token from construction on, and tokenize never changes them.
        this.properties.setToken(paymentToken.token);
        url = paymentToken.additionalInfo != null ? paymentToken.additionalInfo.getUrl() : null;
    }

    @Override
    public void tokenize(Context context, CreditCard creditCard, CountDownLatch countDownLatch) {
        this.countDownLatch = countDownLatch;
        this.context = context.getApplicationContext();
        this.creditCard = creditCard;

        new Thread(tokenization).start();
    }

    private final Runnable tokenization = new Runnable() {
        @Override
        public void run() {
            VolleySingleton.getInstance(context).addToRequestQueue(new PostSaferpayDirectRequest(context, url, createSaferpayRequestBody(),
                    response -> {
                        // Any successful response counts as success; its content is not read.
                        status = PaymentProcessorStatus.SUCCESS;
                        countDownLatch.countDown();
                    },
                    error -> {
                        // Network and timeout errors become ERROR, and every other Volley error
                        // becomes TOKENIZATION_ERROR.
                        status = (error instanceof NetworkError) || (error instanceof TimeoutError) ?
                                PaymentProcessorStatus.ERROR : PaymentProcessorStatus.TOKENIZATION_ERROR;
                        countDownLatch.countDown();
                    }));
        }
    };

    /**
     * Copies the number, expiry month and year, and verification value from the card saved by
     * tokenize; it runs on the worker thread, after that field is set.
     */
    private SaferpayRequest createSaferpayRequestBody() {
        return new SaferpayRequest.Builder()
                .setCardNumber(creditCard.getNumber())
                .setExpMonth(creditCard.getMonth())
                .setExpYear(creditCard.getYear())
                .setVerificationCode(creditCard.getVerificationValue())
                .build();
    }

    @Override
    public PaymentProcessorStatus getStatus() {
        return status;
    }

    @Override
    public PaymentProcessor getRequestPaymentProcessor() {
        // Returns this same processor, so the object passed on carries the token set in the
        // constructor.
        return this;
    }
}
