/*
 * Turns card details into encrypted card fields using the Adyen checkout library. The constructor
 * copies the processor id and token from a PaymentToken and keeps the client encryption key from
 * its additional info. tokenize validates the number, expiry and security code, then encrypts the
 * four card fields with that key into the shared properties object. It records SUCCESS or
 * TOKENIZATION_ERROR in status and then counts down the caller's latch, so a waiting thread can
 * read getStatus.
 */
package com.dorrifen.sdk.models.payment_processors;

import android.content.Context;

import com.adyen.checkout.card.api.model.Brand;
import com.adyen.checkout.card.data.CardBrand;
import com.adyen.checkout.card.data.CardType;
import com.adyen.checkout.card.data.DetectedCardType;
import com.adyen.checkout.card.data.ExpiryDate;
import com.adyen.checkout.card.util.CardNumberValidation;
import com.adyen.checkout.card.util.CardValidationUtils;
import com.adyen.checkout.cse.CardEncrypter;
import com.adyen.checkout.cse.EncryptedCard;
import com.adyen.checkout.cse.UnencryptedCard;
import com.dorrifen.sdk.models.CreditCard;
import com.dorrifen.sdk.models.PPProperties;
import com.dorrifen.sdk.models.PaymentMethod;
import com.dorrifen.sdk.models.PaymentProcessor;

import java.util.concurrent.CountDownLatch;

public class AdyenPaymentProcessor extends PaymentProcessor {

    /**
     * Stays null when the token has no additional info.
     */
    private String clientEncryptionKey;

    /**
     * Transient, so it is left out of Java serialization and of Gson output by default. It starts
     * as SUCCESS until tokenize runs.
     */
    private transient PaymentProcessorStatus status = PaymentProcessorStatus.SUCCESS;

    public AdyenPaymentProcessor(PaymentToken token) {
        this.id = token.getPpId();
        this.properties = new PPProperties();
        this.properties.setToken(token.getToken());
        if (token.getAdditionalInfo() != null) {
            this.clientEncryptionKey = token.getAdditionalInfo().getClientEncryptionKey();
        }
    }

    /**
     * Maps the SDK card type to the library's CardType, e.g. MASTER_CARD to MASTERCARD. Any other
     * type yields null.
     */
    private CardType getAdyenCardType(PaymentMethod.Type paymentMethodType) {
        switch (paymentMethodType) {
            case AMEX:
                return CardType.AMERICAN_EXPRESS;
            case MAESTRO:
                return CardType.MAESTRO;
            case VISA:
                return CardType.VISA;
            case MASTER_CARD:
                return CardType.MASTERCARD;
            default:
                return null;
        }
    }

    private DetectedCardType getDetectedCardType(CreditCard creditCard) {
        CardBrand cardBrand = new CardBrand(getAdyenCardType(creditCard.getPaymentMethodType()));
        // Marks CVC and expiry as REQUIRED fields for the security-code check that uses this
        // result.
        return new DetectedCardType(cardBrand, true, true, Brand.FieldPolicy.REQUIRED, Brand.FieldPolicy.REQUIRED, true, null, false);
    }

    @Override
    public void tokenize(Context context, CreditCard creditCard, CountDownLatch countDownLatch) {
        super.tokenize(context, creditCard, countDownLatch);

        // A missing or non-numeric month or year counts as an invalid expiry date.
        if (CardValidationUtils.INSTANCE.validateCardNumber(creditCard.getNumber(), true, true) == CardNumberValidation.VALID
                && isExpiryDateValid(creditCard)
                && CardValidationUtils.INSTANCE.validateSecurityCode(creditCard.getVerificationValue(), getDetectedCardType(creditCard)).getValidation().isValid())
        {
            // Runs only when all three checks pass. The library's builder carries the raw values
            // into encryptFields.
            UnencryptedCard unencryptedCard = new UnencryptedCard.Builder()
                    .setNumber(creditCard.getNumber())
                    .setExpiryMonth(creditCard.getMonth())
                    .setExpiryYear(creditCard.getYear())
                    .setCvc(creditCard.getVerificationValue())
                    .build();

            try {
                EncryptedCard encryptedCard = CardEncrypter.encryptFields(unencryptedCard, clientEncryptionKey);

                this.properties.setEncryptedCardNumber(encryptedCard.getEncryptedCardNumber());
                this.properties.setEncryptedExpiryMonth(encryptedCard.getEncryptedExpiryMonth());
                this.properties.setEncryptedExpiryYear(encryptedCard.getEncryptedExpiryYear());
                this.properties.setEncryptedSecurityCode(encryptedCard.getEncryptedSecurityCode());
                status = PaymentProcessorStatus.SUCCESS;
            } catch (Exception e) {
                // Any exception from encryption is recorded as a tokenization failure rather than
                // propagated, and the latch is still released below.
                status = PaymentProcessorStatus.TOKENIZATION_ERROR;
            }
        } else {
            status = PaymentProcessorStatus.TOKENIZATION_ERROR;
        }

        // Released after status is written, so the countDown/await pairing makes the new status
        // visible to the waiting thread.
        countDownLatch.countDown();
    }

    private boolean isExpiryDateValid(CreditCard creditCard) {
        try {
            // Parses, for example, month 07 and year 2027 into 7 and 2027 before handing them to
            // the library's expiry validation.
            return CardValidationUtils.INSTANCE.validateExpiryDate(new ExpiryDate(Integer.parseInt(creditCard.getMonth()), Integer.parseInt(creditCard.getYear()), true), Brand.FieldPolicy.REQUIRED).getValidation().isValid();
        } catch (NumberFormatException e) {
            return false;
        }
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
