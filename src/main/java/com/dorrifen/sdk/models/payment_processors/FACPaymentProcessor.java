/*
 * Tokenizes a card through one direct FAC request built from the payment token and the card. The
 * constructor puts the token into properties and reads the endpoint URL. tokenize stores the
 * context, card and latch, then a short-lived thread enqueues a Volley request whose success or
 * error callback sets status and counts the latch down. Callers wait on the latch before reading
 * getStatus, and must call tokenize before getRequestPaymentProcessor, which reads the stored
 * card.
 */
package com.dorrifen.sdk.models.payment_processors;

import android.content.Context;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.dorrifen.sdk.models.CreditCard;
import com.dorrifen.sdk.models.PPProperties;
import com.dorrifen.sdk.models.PaymentProcessor;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.FacRequest;
import com.dorrifen.sdk.modules.volley.VolleySingleton;
import com.dorrifen.sdk.modules.volley.comrequests.payment.FacDirectRequest;

import java.util.concurrent.CountDownLatch;

public class FACPaymentProcessor extends PaymentProcessor {

    /**
     * Null when the payment token has no additional info; it is passed unchanged as the request
     * URL.
     */
    private transient String url;
    private transient Context context;
    private transient CountDownLatch countDownLatch;
    /**
     * Starts as SUCCESS, so reading it before the latch is released reports success.
     */
    private transient PaymentProcessorStatus status = PaymentProcessorStatus.SUCCESS;
    private transient CreditCard creditCard;
    /**
     * Compared case-insensitively, so "OK" also counts as success.
     */
    private final transient String SUCCESS_RESPONSE = "ok";

    public FACPaymentProcessor(PaymentToken paymentToken) {
        this.id = paymentToken.ppId;
        this.properties = new PPProperties();
        this.properties.setToken(paymentToken.token);
        url = paymentToken.additionalInfo != null ? paymentToken.additionalInfo.getUrl() : null;
    }

    @Override
    public void tokenize(Context context, CreditCard creditCard, CountDownLatch countDownLatch) {
        this.countDownLatch = countDownLatch;
        this.context = context.getApplicationContext();
        this.creditCard = creditCard;

        // The thread only enqueues the request; completion is signalled later through the latch,
        // not by the thread ending.
        new Thread(tokenization).start();
    }

    private Runnable tokenization = new Runnable() {
        @Override
        public void run() {
            VolleySingleton.getInstance(context).addToRequestQueue(new FacDirectRequest(context, url, createFacRequestBody(),
                    response -> {
                        // Any other body, including an empty one, becomes TOKENIZATION_ERROR.
                        status = response.equalsIgnoreCase(SUCCESS_RESPONSE) ?
                                PaymentProcessorStatus.SUCCESS : PaymentProcessorStatus.TOKENIZATION_ERROR;
                        countDownLatch.countDown();
                    },
                    error -> {
                        // Connection failures and timeouts map to ERROR, while any other Volley
                        // error, such as a server error response, maps to TOKENIZATION_ERROR.
                        status = (error instanceof NetworkError) || (error instanceof TimeoutError) ?
                                PaymentProcessorStatus.ERROR : PaymentProcessorStatus.TOKENIZATION_ERROR;
                        countDownLatch.countDown();
                    }));
        }
    };

    private FacRequest createFacRequestBody() {
        String token = properties.getToken();
        String cardEntryMode = "0";
        String cardNumber = creditCard.getNumber();
        // Month "3" and year "2027" give "0327", the MMYY form.
        String expirationDate = prepareMonth() + prepareYear();
        String securityCode = creditCard.getVerificationValue();
        String submit = "Confirm+Payment";
        return new FacRequest(token, cardEntryMode, cardNumber, expirationDate, securityCode, submit);
    }

    private String prepareMonth() {
        return creditCard.getMonth().length() < 2 ? "0" + creditCard.getMonth() : creditCard.getMonth();
    }

    private String prepareYear() {
        // Keeps the last two characters, so "2027" and "27" both yield "27"; a one-character year
        // makes substring throw.
        return creditCard.getYear().substring(creditCard.getYear().length() - 2);
    }

    @Override
    public PaymentProcessor getRequestPaymentProcessor() {
        // The expiry is copied as the card holds it, without the padding or trimming used in the
        // request body.
        this.properties.setExpMonth(creditCard.getMonth());
        this.properties.setExpYear(creditCard.getYear());
        return this;
    }

    @Override
    public PaymentProcessorStatus getStatus() {
        return status;
    }
}
