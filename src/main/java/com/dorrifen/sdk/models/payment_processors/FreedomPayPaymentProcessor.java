/*
 * Tokenizes a card with FreedomPay by posting the card number, expiry and cardholder name to the
 * URL of the payment token's CREATE_TOKEN action. The request is authorised with the session key
 * from the token's additional info. tokenize stores the context, card and latch and starts a
 * thread that builds the request and enqueues it. The callback stores the returned token in
 * properties, sets status and counts the latch down, and callers wait on the latch before reading
 * getStatus.
 */
package com.dorrifen.sdk.models.payment_processors;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.dorrifen.sdk.models.Action;
import com.dorrifen.sdk.models.AdditionalInfo;
import com.dorrifen.sdk.models.CreditCard;
import com.dorrifen.sdk.models.PPProperties;
import com.dorrifen.sdk.models.PaymentProcessor;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.FreedomPayRequestBody;
import com.dorrifen.sdk.modules.volley.VolleySingleton;
import com.dorrifen.sdk.modules.volley.comrequests.payment.PostFreedomPayDirectRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class FreedomPayPaymentProcessor extends PaymentProcessor {

    private transient List<Action> actions;
    private transient Context context;
    private transient CountDownLatch countDownLatch;
    private transient PaymentProcessorStatus status = PaymentProcessorStatus.SUCCESS;
    private transient CreditCard creditCard;
    /**
     * Must be non-null by the time tokenize runs, since getHeaders reads its session key.
     */
    private final transient AdditionalInfo additionalInfo;

    public FreedomPayPaymentProcessor(PaymentToken paymentToken) {
        this.properties = new PPProperties();
        this.additionalInfo = paymentToken.getAdditionalInfo();
        // Must be a list, possibly empty, for getFreedomPayUrl to iterate.
        this.actions = paymentToken.getActions();
        this.id = paymentToken.ppId;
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
            VolleySingleton.getInstance(context).addToRequestQueue(new PostFreedomPayDirectRequest(
                    context,
                    getFreedomPayUrl(),
                    getHeaders(),
                    getBody(),
                    response -> {
                        // Stored before the check, so a null or empty token also replaces the
                        // properties token.
                        properties.setToken(response.getToken());
                        // A null or empty token gives ERROR rather than TOKENIZATION_ERROR.
                        if (TextUtils.isEmpty(response.getToken())) {
                            status = PaymentProcessorStatus.ERROR;
                        } else {
                            status = PaymentProcessorStatus.SUCCESS;
                        }
                        countDownLatch.countDown();
                    },
                    error -> {
                        // Connection and timeout failures give ERROR; any other Volley error gives
                        // TOKENIZATION_ERROR.
                        status = (error instanceof NetworkError) || (error instanceof TimeoutError) ?
                                PaymentProcessorStatus.ERROR : PaymentProcessorStatus.TOKENIZATION_ERROR;
                        countDownLatch.countDown();
                    }));
        }
    };

    private String getFreedomPayUrl() {
        // The first CREATE_TOKEN action wins; when there is none, the empty string is used as the
        // URL.
        for (Action action: actions) {
            if (action.getType() == Action.Type.CREATE_TOKEN) {
                return action.getUrl();
            }
        }
        return "";
    }

    private FreedomPayRequestBody getBody() {
        // Month and year are sent as the card holds them, with no padding or trimming; the name is
        // the first and last names joined by one space, and a null first or last name makes concat
        // throw.
        return new FreedomPayRequestBody.Builder()
                .setCardNumber(creditCard.getNumber())
                .setExpiryMonth(creditCard.getMonth())
                .setExpiryYear(creditCard.getYear())
                .setNameOnCard(creditCard.getFirstName().concat(" ").concat(creditCard.getLastName()))
                .build();
    }

    private Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + additionalInfo.getSessionKey());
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
