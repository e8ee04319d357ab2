/*
 * Turns a server-issued payment token into a processor that charges a card through the Paystack
 * SDK. The constructor keeps the token's processor id, access code and public key. tokenize sets
 * the SDK key, builds a Charge for that access code and card, and starts the charge. Each outcome
 * (a parse failure, success or an error) sets status and counts the latch down once, so a thread
 * waiting on the latch can then read getStatus and the reference stored in properties.
 */
package com.dorrifen.sdk.models.payment_processors;

import android.app.Activity;
import android.content.Context;

import com.dorrifen.sdk.models.CreditCard;
import com.dorrifen.sdk.models.PPProperties;
import com.dorrifen.sdk.models.PaymentProcessor;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import co.paystack.android.Paystack;
import co.paystack.android.PaystackSdk;
import co.paystack.android.Transaction;
import co.paystack.android.model.Card;
import co.paystack.android.model.Charge;

/**
 * Charges the card through the Paystack SDK on the transaction the token's access code names, and
 * stores the charge reference. The context passed to tokenize must be an Activity.
 */
public class PaystackPaymentProcessor extends PaymentProcessor {

    /**
     * This starts as SUCCESS and is overwritten by each tokenize outcome. Being transient, it and
     * the two keys below are left out of Java serialization.
     */
    private transient PaymentProcessorStatus status = PaymentProcessorStatus.SUCCESS;
    private final transient String accessCode;
    private final transient String publicKey;

    public PaystackPaymentProcessor(PaymentToken paymentToken) {
        // The processor id comes from the token, and a new PPProperties is created to receive the
        // charge reference later.
        this.id = paymentToken.ppId;
        this.properties = new PPProperties();
        this.accessCode = paymentToken.token;
        // With no additional info the public key stays null, and it is still passed to the SDK in
        // tokenize.
        this.publicKey = paymentToken.additionalInfo != null ? paymentToken.additionalInfo.getPublicKey() : null;
    }

    @Override
    public void tokenize(Context context, CreditCard creditCard, CountDownLatch countDownLatch) {
        // The key is set on the SDK globally before every charge, so the key in force is the one
        // from the processor that charged last.
        PaystackSdk.setPublicKey(publicKey);

        Charge charge = new Charge();
        charge.setAccessCode(accessCode);
        try {
            // Month and year are parsed from strings, so "07" becomes 7, while the number and
            // verification value stay strings.
            charge.setCard(new Card(creditCard.getNumber(), Integer.parseInt(creditCard.getMonth()), Integer.parseInt(creditCard.getYear()), creditCard.getVerificationValue()));
        } catch (NumberFormatException e) {
            // A missing or non-numeric month or year counts as a tokenization failure.
            status = PaymentProcessorStatus.TOKENIZATION_ERROR;
            countDownLatch.countDown();
            return;
        }

        // The cast means a context that is not an Activity throws ClassCastException here, before
        // the charge starts.
        PaystackSdk.chargeCard((Activity) context, charge, new Paystack.TransactionCallback() {
            @Override
            public void onSuccess(Transaction transaction) {
                // The reference is stored in properties, and getRequestPaymentProcessor returns
                // this object, so the reference travels with it.
                properties.setReference(transaction.getReference());
                status = PaymentProcessorStatus.SUCCESS;
                countDownLatch.countDown();
            }

            // This callback neither sets status nor counts down the latch, so only onSuccess or
            // onError releases a waiting thread.
            @Override
            public void beforeValidate(Transaction transaction) {
            }

            @Override
            public void onError(Throwable error, Transaction transaction) {
                // Network failures map to ERROR; a refused charge is a tokenization failure.
                status = error instanceof IOException ? PaymentProcessorStatus.ERROR : PaymentProcessorStatus.TOKENIZATION_ERROR;
                countDownLatch.countDown();
            }
        });
    }

    @Override
    public PaymentProcessorStatus getStatus() {
        return status;
    }

    @Override
    public PaymentProcessor getRequestPaymentProcessor() {
        // The processor itself, with its stored reference, serves as the request's payment
        // processor.
        return this;
    }
}
