/*
 * Tokenizes by submitting a card form inside ApprovalActivity. The constructor takes the URL and
 * Base64 params of the first CREATE_TOKEN action, plus the token's additional info. tokenize
 * registers a local broadcast receiver, stores the card, and starts a thread that fills an HTML
 * form resource from the decoded params and card data and then opens it. The receiver maps the
 * approval_broadcast result to SUCCESS (copying the transaction id), TERMINATED or ERROR, then
 * unregisters itself and releases the latch.
 */
package com.dorrifen.sdk.models.payment_processors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorrifen.R;
import com.dorrifen.sdk.activities.ApprovalActivity;
import com.dorrifen.sdk.models.Action;
import com.dorrifen.sdk.models.AdditionalInfo;
import com.dorrifen.sdk.models.CreditCard;
import com.dorrifen.sdk.models.PPProperties;
import com.dorrifen.sdk.models.PaymentProcessor;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class ComputopPaymentProcessor extends PaymentProcessor {
    private transient String url;
    private transient String params;
    private transient AdditionalInfo additionalInfo;

    private transient PaymentProcessorStatus status = PaymentProcessorStatus.SUCCESS;

    private transient Context context;
    private transient CountDownLatch countDownLatch;
    private transient CreditCard creditCard;
    /**
     * Holds the params JSON from the last prepareHtml call. Unlike the other fields, it is
     * package-private and not transient.
     */
    JSONObject jresponse;

    private final Runnable tokenization =
            () -> {
                String html = prepareHtml();
                openWebView(html);
            };

    /**
     * Intent extra key. Here it carries the form HTML rather than a URL.
     */
    public static final String APPROVAL_URL = "approval_url";

    public ComputopPaymentProcessor(PaymentToken paymentToken) {
        id = paymentToken.getPpId();
        additionalInfo = paymentToken.getAdditionalInfo();
        url = getUrl(paymentToken.getActions());
        // Both values fall back to an empty string when no action is CREATE_TOKEN.
        params = getParams(paymentToken.getActions());
        properties = new PPProperties();
    }

    @Override
    public void tokenize(Context context, CreditCard creditCard, CountDownLatch countDownLatch) {
        this.countDownLatch = countDownLatch;
        this.context = context.getApplicationContext();
        // Registered before the thread starts, so a result sent while the activity runs finds a
        // listener.
        registerReceiver();
        this.creditCard = creditCard;
        new Thread(tokenization).start();
    }

    @Override
    public PaymentProcessorStatus getStatus() {
        return status;
    }

    private String getUrl(List<Action> actions) {
        for (Action action : actions) {
            if (action.getType() == Action.Type.CREATE_TOKEN) {
                return action.getUrl();
            }
        }
        return "";
    }

    private String getParams(List<Action> actions) {
        for (Action action : actions) {
            if (action.getType() == Action.Type.CREATE_TOKEN) {
                return action.getParams();
            }
        }
        return "";
    }

    private void registerReceiver() {
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(mMessageReceiver, new IntentFilter("approval_broadcast"));
    }

    private final BroadcastReceiver mMessageReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    boolean success = intent.getBooleanExtra("intent_isSuccess", false);
                    // Read only on failure, where it separates a terminated payment from other
                    // failures. Both extras default to false.
                    boolean terminated = intent.getBooleanExtra("terminated_payment", false);

                    if (success) {
                        status = PaymentProcessorStatus.SUCCESS;
                        // On success the transaction id comes from the additional info captured in
                        // the constructor, not from the broadcast.
                        properties.setTransactionId(additionalInfo.getTransactionId());
                    } else {
                        status = terminated ? PaymentProcessorStatus.TERMINATED : PaymentProcessorStatus.ERROR;
                    }

                    LocalBroadcastManager.getInstance(context)
                            .unregisterReceiver(mMessageReceiver);

                    countDownLatch.countDown();
                }
            };

    private void openWebView(String requestBody) {
        Intent intent = new Intent(context.getApplicationContext(), ApprovalActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(APPROVAL_URL, requestBody);

        context.startActivity(intent);
    }

    private String prepareHtml() {
        // Decodes the Base64 params as UTF-8 JSON that is expected to hold MerchantID, Data and an
        // integer Len.
        String json = new String(Base64.decode(params, Base64.DEFAULT), StandardCharsets.UTF_8);
        String merchantId = "";
        String data = "";
        String len = "";
        try {
            jresponse = new JSONObject(json);
            merchantId = jresponse.getString("MerchantID");
            data = jresponse.getString("Data");
            // Len must be an integer in the JSON. It is turned into its decimal text for the form.
            len = String.valueOf(jresponse.getInt("Len"));
        } catch (JSONException e) {
            // A parse failure only logs the stack trace. The form is then built with whichever
            // values are still empty.
            e.printStackTrace();
        }

        // The arguments follow the resource's placeholder order: URL, merchant id, length, data,
        // card number, year, month, card type name.
        return context.getString(R.string.html_computop_form, url, merchantId, len, data, creditCard.getNumber(), creditCard.getYear(), creditCard.getMonth(), creditCard.getPaymentMethodType().getTypeName());

    }

    @Override
    public PaymentProcessor getRequestPaymentProcessor() {
        return this;
    }
}
