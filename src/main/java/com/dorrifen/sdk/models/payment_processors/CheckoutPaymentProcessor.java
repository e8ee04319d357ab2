/*
 * Tokenizes a card by posting its number and expiry to the processor's create-token endpoint via
 * Volley. The constructor keeps the public API key, the processor id and the actions. tokenize
 * stores the context, card and latch, then runs the request on a new thread. The response or error
 * callback writes status, and on success also the token and BIN into properties, before counting
 * down the latch that the caller waits on.
 */
package com.dorrifen.sdk.models.payment_processors;

import android.content.Context;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.dorrifen.sdk.models.Action;
import com.dorrifen.sdk.models.CreditCard;
import com.dorrifen.sdk.models.PPProperties;
import com.dorrifen.sdk.models.PaymentProcessor;
import com.dorrifen.sdk.models.PaymentType;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.CheckoutRequestBody;
import com.dorrifen.sdk.modules.volley.VolleySingleton;
import com.dorrifen.sdk.modules.volley.comrequests.CheckoutDirectRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class CheckoutPaymentProcessor extends PaymentProcessor {

    private transient CountDownLatch countDownLatch;
    private transient CreditCard creditCard;

    private transient List<Action> actions;
    private transient Context context;
    private transient String apiPublicKey;

    /**
     * Transient with a SUCCESS default. It is overwritten by the parse-failure path or by one of
     * the two Volley callbacks.
     */
    private transient PaymentProcessorStatus status = PaymentProcessorStatus.SUCCESS;

    private Runnable tokenization = new Runnable() {
        @Override
        public void run() {
            CheckoutRequestBody request;
            try {
                request = createRequest();
            } catch (NumberFormatException e) {
                // A missing or non-numeric month or year counts as a tokenization failure.
                status = PaymentProcessorStatus.TOKENIZATION_ERROR;
                countDownLatch.countDown();
                return;
            }
            // The request goes to the CREATE_TOKEN action URL with a Bearer header built from the
            // public key.
            VolleySingleton.getInstance(context).addToRequestQueue(
                    new CheckoutDirectRequest(context,
                            getUrl(),
                            request,
                            getHeaders(),
                            checkoutResponse -> {
                                properties.setToken(checkoutResponse.getToken());
                                properties.setBin(checkoutResponse.getBin());
                                // An empty returned token counts as TOKENIZATION_ERROR even though
                                // the request itself succeeded.
                                status = !checkoutResponse.getToken().isEmpty() ? PaymentProcessorStatus.SUCCESS : PaymentProcessorStatus.TOKENIZATION_ERROR;
                                countDownLatch.countDown();
                            }, error -> {
                        // Status is set before the latch is released, so a waiting thread reads the
                        // new status.
                        // Network and timeout errors map to ERROR, which marks them as transport
                        // failures. Any other error maps to TOKENIZATION_ERROR.
                        status = (error instanceof NetworkError) || (error instanceof TimeoutError) ? PaymentProcessorStatus.ERROR : PaymentProcessorStatus.TOKENIZATION_ERROR;
                        countDownLatch.countDown();
                    }));
        }
    };

    public CheckoutPaymentProcessor(PaymentToken paymentToken) {
        this.properties = new PPProperties();
        // Dereferences the additional info directly, so the token must carry it.
        this.apiPublicKey = paymentToken.getAdditionalInfo().getApiPublicKey();
        this.id = paymentToken.getPpId();
        // The actions list is iterated later without a null check, so it must be non-null.
        this.actions = paymentToken.getActions();
    }

    @Override
    public void tokenize(Context context, CreditCard creditCard, CountDownLatch countDownLatch) {
        this.countDownLatch = countDownLatch;
        this.context = context.getApplicationContext();
        this.creditCard = creditCard;
        // The work runs off the calling thread. The caller learns the outcome only by awaiting the
        // latch and then reading getStatus.
        new Thread(tokenization).start();
    }

    private String getUrl() {
        // Returns the first CREATE_TOKEN URL, or an empty string when no action has that type.
        for (Action action : actions) {
            if (action.getType() == Action.Type.CREATE_TOKEN) {
                return action.getUrl();
            }
        }
        return "";
    }

    private CheckoutRequestBody createRequest() {
        CheckoutRequestBody checkoutRequestBody = new CheckoutRequestBody();

        checkoutRequestBody.setType(PaymentType.CARD.value());
        checkoutRequestBody.setNumber(creditCard.getNumber());
        // For example, month "03" becomes 3 and year "2029" becomes 2029. The body carries no
        // security code.
        checkoutRequestBody.setExpiryMonth(Integer.parseInt(creditCard.getMonth()));
        checkoutRequestBody.setExpiryYear(Integer.parseInt(creditCard.getYear()));

        return checkoutRequestBody;
    }

    private Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // Produces "Bearer " followed by the key.
        headers.put("Authorization", "Bearer " + apiPublicKey);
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
