/*
 * Tokenizes a card with the PayMaya service on a worker thread and reports the outcome through a
 * latch. The constructor takes the url, public key and customer id from the token's additional
 * info. tokenize stores the context, card and latch, then starts a thread that queues a Volley
 * POST. The response callback fills properties, and either callback sets status and counts the
 * latch down once, so a caller waiting on the latch then reads getStatus.
 */
package com.dorrifen.sdk.models.payment_processors;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.dorrifen.sdk.models.CreditCard;
import com.dorrifen.sdk.models.PPProperties;
import com.dorrifen.sdk.models.PayMayaCard;
import com.dorrifen.sdk.models.PaymentProcessor;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.PayMayaRequestBody;
import com.dorrifen.sdk.modules.volley.VolleySingleton;
import com.dorrifen.sdk.modules.volley.comrequests.payment.PostPayMayaDirectRequest;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Creates a payment token by posting the card to the additional-info url, authorised with the
 * public key, and stores the payment token id with the customer id.
 */
public class PayMayaProcessor extends PaymentProcessor {

    /**
     * These fields are transient so Gson skips them when this processor, returned by
     * getRequestPaymentProcessor, is serialized.
     */
    private transient String url;
    private transient Context context;
    private transient CountDownLatch countDownLatch;
    /**
     * Starts as SUCCESS, so getStatus read before a callback runs reports SUCCESS.
     */
    private transient PaymentProcessorStatus status = PaymentProcessorStatus.SUCCESS;
    private transient CreditCard creditCard;
    private final transient String publicKey;
    private final transient String customerId;

    public PayMayaProcessor(PaymentToken paymentToken) {
        this.id = paymentToken.ppId;
        this.properties = new PPProperties();
        // Without additional info the url, public key and customer id are all null.
        this.url = paymentToken.additionalInfo != null ? paymentToken.additionalInfo.getUrl() : null;
        this.publicKey = paymentToken.additionalInfo != null ? paymentToken.additionalInfo.getPublicKey() : null;
        this.customerId = paymentToken.additionalInfo != null ? paymentToken.additionalInfo.getCustomerId() : null;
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
            VolleySingleton.getInstance(context).addToRequestQueue(new PostPayMayaDirectRequest(context, url,
                    createRequestBody(),
                    getHeaders(),
                    response -> {
                        // Both ids are stored even when the token id is empty; the status set next
                        // marks that case as a failure.
                        properties.setPaymentTokenId(response.getPaymentTokenId());
                        properties.setCustomerId(customerId);
                        // A response without a payment token id counts as a tokenization failure.
                        status = TextUtils.isEmpty(response.getPaymentTokenId()) ? PaymentProcessorStatus.TOKENIZATION_ERROR : PaymentProcessorStatus.SUCCESS;
                        countDownLatch.countDown();
                    },
                    error -> {
                        // NetworkError, which includes NoConnectionError, and TimeoutError become
                        // ERROR; any other Volley error, such as an error status from the server,
                        // becomes TOKENIZATION_ERROR.
                        status = (error instanceof NetworkError) || (error instanceof TimeoutError) ?
                                PaymentProcessorStatus.ERROR : PaymentProcessorStatus.TOKENIZATION_ERROR;
                        countDownLatch.countDown();
                    }));
        }
    };

    private PayMayaRequestBody createRequestBody() {
        PayMayaRequestBody payMayaRequestBody = new PayMayaRequestBody();
        payMayaRequestBody.setCard(new PayMayaCard(creditCard));
        return payMayaRequestBody;
    }

    /**
     * Builds one header; for a public key "pk" the text "pk:" encodes to cGs6, giving "Basic
     * cGs6". NO_WRAP stops Base64 from adding a line break inside the header value.
     */
    private HashMap<String, String> getHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        // Basic auth with the public key as user name and an empty password.
        headers.put("Authorization", "Basic " + Base64.encodeToString((publicKey + ":").getBytes(), Base64.NO_WRAP));
        return headers;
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
