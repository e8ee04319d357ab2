/*
 * Tokenizes a card with First Data by RSA-encrypting each card field with the client encryption
 * key from the payment token. The encrypted fields go into a credit account request with a
 * claim-check nonce reference token, sent with bearer, timestamp, request-id and API-key headers.
 * The constructor reads the token ID, customer ID, API key, URL and key, leaving each null when
 * the token has no additional info. tokenize stores the context, card and latch and starts a
 * thread that enqueues one Volley request. Its callbacks fill properties, set status and count the
 * latch down, after which the caller reads getStatus.
 */
package com.dorrifen.sdk.models.payment_processors;

import android.content.Context;
import android.util.Base64;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.dorrifen.sdk.models.CreditCard;
import com.dorrifen.sdk.models.PPProperties;
import com.dorrifen.sdk.models.PaymentProcessor;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.firstdata.Account;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.firstdata.Credit;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.firstdata.ExpiryDate;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.firstdata.FirstDataRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.firstdata.ReferenceToken;
import com.dorrifen.sdk.modules.volley.VolleySingleton;
import com.dorrifen.sdk.modules.volley.comrequests.payment.FirstDataDirectRequest;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import javax.crypto.Cipher;

public class FirstDataPaymentProcessor extends PaymentProcessor {

    private transient String url;
    private transient Context context;
    private transient CountDownLatch countDownLatch;
    private transient PaymentProcessorStatus status = PaymentProcessorStatus.SUCCESS;
    private transient CreditCard creditCard;
    /**
     * The payment token's value serves as the bearer credential and is written back into
     * properties on success.
     */
    private final transient String tokenId;
    private final transient String fdCustomerId;
    private final transient String fdApiKey;
    /**
     * Base64 text of an X.509-encoded RSA public key, decoded again on every encryptData call.
     */
    private final transient String publicKey;

    public FirstDataPaymentProcessor(PaymentToken token) {
        properties = new PPProperties();
        this.id = token.ppId;
        this.tokenId = token.getToken();
        this.fdCustomerId = token.additionalInfo != null ? token.additionalInfo.getFdCustomerId() : null;
        this.fdApiKey = token.additionalInfo != null ? token.additionalInfo.getFdApiKey() : null;
        this.url = token.additionalInfo != null ? token.additionalInfo.getUrl() : null;
        this.publicKey = token.additionalInfo != null ? token.additionalInfo.getClientEncryptionKey() : null;
    }

    @Override
    public void tokenize(Context context, CreditCard creditCard, CountDownLatch countDownLatch) {
        this.countDownLatch = countDownLatch;
        this.context = context.getApplicationContext();
        this.creditCard = creditCard;

        new Thread(tokenization).start();
    }

    private Runnable tokenization = new Runnable() {
        @Override
        public void run() {

            // createRequest and getHeaders run on the worker thread, so the card must already be
            // stored, which tokenize does before starting the thread.
            VolleySingleton.getInstance(context).addToRequestQueue(new FirstDataDirectRequest(context, url,
                    createRequest(),
                    getHeaders(),
                    response -> {
                        // The returned token ID becomes the nonce; properties are filled even when
                        // it is empty, and only status then marks the failure.
                        properties.setNonce(response.getToken().getTokenId());
                        properties.setFdCustomerId(fdCustomerId);
                        properties.setToken(tokenId);
                        status = response.getToken().getTokenId().isEmpty() ? PaymentProcessorStatus.TOKENIZATION_ERROR : PaymentProcessorStatus.SUCCESS;
                        countDownLatch.countDown();
                    },
                    error -> {
                        // Network and timeout errors become ERROR; every other Volley error
                        // becomes TOKENIZATION_ERROR.
                        status = (error instanceof NetworkError) || (error instanceof TimeoutError) ?
                                PaymentProcessorStatus.ERROR : PaymentProcessorStatus.TOKENIZATION_ERROR;
                        countDownLatch.countDown();
                    }));
        }
    };

    private Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();

        headers.put("Authorization", "Bearer " + tokenId);
        // Milliseconds since the epoch, taken when the headers are built.
        headers.put("Timestamp", String.valueOf(getTimeStamp()));
        // A fresh 13-character ID for each request.
        headers.put("Client-Request-Id", getRandomString());
        headers.put("Api-Key", fdApiKey);
        headers.put("Content-Type", "application/json");
        return headers;
    }

    private FirstDataRequest createRequest() {
        FirstDataRequest firstDataRequest = new FirstDataRequest();
        firstDataRequest.setAccount(getAccountData(getExpiryDate()));
        firstDataRequest.setReferenceToken(getReferenceToken());
        firstDataRequest.setFdCustomerId(fdCustomerId);

        return firstDataRequest;
    }

    private ExpiryDate getExpiryDate() {
        ExpiryDate expiryDate = new ExpiryDate();
        String month = creditCard.getMonth();
        // Pads single-digit months, so "7" is encrypted as "07"; longer strings pass unchanged.
        if (month.length() == 1) {
            expiryDate.setMonth(encryptData("0".concat(month), publicKey));
        } else {
            expiryDate.setMonth(encryptData(month, publicKey));
        }
        // Drops the first two characters, so "2027" is encrypted as "27"; a four-digit year is
        // expected.
        expiryDate.setYear(encryptData(creditCard.getYear().substring(2), publicKey));

        return expiryDate;
    }

    private ReferenceToken getReferenceToken() {
        ReferenceToken referenceToken = new ReferenceToken();
        referenceToken.setTokenType("CLAIM_CHECK_NONCE");

        return referenceToken;
    }

    private Account getAccountData(ExpiryDate expiryDate) {
        Account account = new Account();
        account.setCredit(getCreditCardData(expiryDate));
        account.setType("CREDIT");

        return account;
    }

    private Credit getCreditCardData(ExpiryDate expiryDate) {
        Credit credit = new Credit();
        credit.setCardNumber(encryptData(creditCard.getNumber(), publicKey));
        // The payment method type's name, upper-cased.
        credit.setCardType(creditCard.getPaymentMethodType().getTypeName().toUpperCase());
        credit.setExpiryDate(expiryDate);
        credit.setSecurityCode(encryptData(creditCard.getVerificationValue(), publicKey));

        return credit;
    }

    // RSA-encrypts the text with the Base64 X.509 public key; returns "" on failure
    private String encryptData(String txt, String publicKey) {
        String data = "";
        try {
            // Any failure in the steps below, such as bad Base64, a wrong key format or a missing
            // algorithm, is caught and leaves the empty string, which then goes into the request
            // as that field.
            byte[] decodedKey = Base64.decode(publicKey, Base64.NO_WRAP);
            X509EncodedKeySpec x509 = new X509EncodedKeySpec(decodedKey);

            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey pubKey = keyFactory.generatePublic(x509);

            // PKCS#1 v1.5 padding limits each plaintext to the key length in bytes minus 11, for
            // example 245 bytes with a 2048-bit key.
            Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);

            // getBytes uses the platform default charset, and the ciphertext is returned as
            // single-line Base64.
            data = Base64.encodeToString(cipher.doFinal(txt.getBytes()), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    private long getTimeStamp() {
        return System.currentTimeMillis();
    }

    private String getRandomString() {
        Random r = new Random();
        String ALPHA_NUM = "qwertyuiopasdfghjklzxcvbnm1234567890";
        StringBuilder sb = new StringBuilder(13);
        // Each of the 13 positions is drawn uniformly from the 36 lowercase letters and digits.
        for (int i = 0; i < 13; i++) {
            sb.append(ALPHA_NUM.charAt(r.nextInt(ALPHA_NUM.length())));
        }

        return sb.toString();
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
