/*
 * Carries payment-processor properties: nonces and tokens, plain and encrypted card fields,
 * customer and transaction identifiers, decision results, merchant and device-profiling settings,
 * gift card data, and an authentication public key with its environment. Gson maps annotated
 * fields to snake_case keys and unannotated ones under their own field names, reading and writing
 * the fields directly. That mapping does not depend on the many fields that have only a setter,
 * only a getter, or neither. Parcelling carries a fixed subset of fields in one order shared by
 * writeToParcel and the Parcel constructor.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PPProperties implements Parcelable {
    /**
     * Neither nonce nor token has an annotation, so both use their field names as JSON keys.
     */
    private String nonce;
    private String token;

    /**
     * one_time_token and transient_token are separate keys; oneTimeToken has a getter and setter,
     * while transientToken has only a setter.
     */
    @SerializedName("one_time_token")
    private String oneTimeToken;

    @SerializedName("transient_token")
    private String transientToken;

    @SerializedName("card_number")
    private String cardNumber;
    private String cvc;
    /**
     * The JSON key is payment_method_token, which differs from the field name; renaming the Java
     * field leaves the key unchanged as long as the annotation stays.
     */
    @SerializedName("payment_method_token")
    private String spreedleyPaymentMethodToken;
    /**
     * Expiry month and year are kept as strings, so their format (leading zeros, two- or
     * four-digit year) is whatever the caller or the JSON supplies.
     */
    @SerializedName("expiration_month")
    private String expMonth;
    @SerializedName("expiration_year")
    private String expYear;
    /**
     * These are encrypted counterparts of the plain card number, expiry month, expiry year and cvc
     * above. Both sets are plain strings, and nothing in this class requires one set over the
     * other.
     */
    @SerializedName("encrypted_card_number")
    private String encryptedCardNumber;
    @SerializedName("encrypted_expiry_year")
    private String encryptedExpiryYear;
    @SerializedName("encrypted_expiry_month")
    private String encryptedExpiryMonth;
    @SerializedName("encrypted_security_code")
    private String encryptedSecurityCode;
    @SerializedName("fd_customer_id")
    private String fdCustomerId;
    /**
     * paymentTokenId, customerId and reasonCode have setters but no getters in this class.
     */
    @SerializedName("payment_token_id")
    private String paymentTokenId;
    @SerializedName("customer_id")
    private String customerId;
    @SerializedName("reason_code")
    private String reasonCode;
    /**
     * decision, message, reference, currency and bin are unannotated, so Gson keys them by field
     * name. currency has no accessor at all and is filled only by deserialization or from a
     * parcel.
     */
    private String decision;
    private String message;
    private String reference;
    private String currency;
    private String bin;
    /**
     * Mapped to the JSON key trans_id; it is writable through setTransactionId and has no getter.
     */
    @SerializedName("trans_id")
    private String transactionId;

    @SerializedName("merchant_id")
    private String merchantId;
    @SerializedName("device_profiling_org_id")
    private String deviceOrgId;
    /**
     * A primitive boolean, so it reads false when the key is absent or the value was never set.
     */
    @SerializedName("supports_card_tokenization")
    private boolean supportCardTokenization;

    // Gift Card
    @SerializedName("gift_card_number")
    private String giftCardNumber;
    @SerializedName("gift_card_code")
    private String giftCardSecurityCode;

    /**
     * These two fields have getters only, so within this class they can be filled only by
     * reflection-based mapping such as Gson.
     */
    @SerializedName("client_authentication_public_key")
    private String clientAuthenticationPublicKey;
    @SerializedName("environment")
    private String environment;

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String card_number) {
        this.cardNumber = card_number;
    }

    public String getCvc() {
        return cvc;
    }

    public void setCvc(String cvc) {
        this.cvc = cvc;
    }


    public String getSpreedleyPaymentMethodToken() {
        return spreedleyPaymentMethodToken;
    }

    public void setSpreedleyPaymentMethodToken(String spreedleyPaymentMethodToken) {
        this.spreedleyPaymentMethodToken = spreedleyPaymentMethodToken;
    }

    public String getExpMonth() {
        return expMonth;
    }

    public void setExpMonth(String expMonth) {
        this.expMonth = expMonth;
    }

    public String getExpYear() {
        return expYear;
    }

    public void setExpYear(String expYear) {
        this.expYear = expYear;
    }

    public String getEncryptedCardNumber() {
        return encryptedCardNumber;
    }

    public void setEncryptedCardNumber(String encryptedCardNumber) {
        this.encryptedCardNumber = encryptedCardNumber;
    }

    public String getEncryptedExpiryYear() {
        return encryptedExpiryYear;
    }

    public void setEncryptedExpiryYear(String encryptedExpiryYear) {
        this.encryptedExpiryYear = encryptedExpiryYear;
    }

    public String getEncryptedExpiryMonth() {
        return encryptedExpiryMonth;
    }

    public void setEncryptedExpiryMonth(String encryptedExpiryMonth) {
        this.encryptedExpiryMonth = encryptedExpiryMonth;
    }

    public String getEncryptedSecurityCode() {
        return encryptedSecurityCode;
    }

    public void setEncryptedSecurityCode(String encryptedSecurityCode) {
        this.encryptedSecurityCode = encryptedSecurityCode;
    }

    public String getFdCustomerId() {
        return fdCustomerId;
    }

    public void setFdCustomerId(String fdCustomerId) {
        this.fdCustomerId = fdCustomerId;
    }

    public void setPaymentTokenId(String paymentTokenId) {
        this.paymentTokenId = paymentTokenId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    public void setDecision(String decision) {
        this.decision = decision;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setBin(String bin) {
        this.bin = bin;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setDeviceOrgId(String deviceOrgId) {
        this.deviceOrgId = deviceOrgId;
    }

    public String getDeviceOrgId() {
        return deviceOrgId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public boolean getSupportCardTokenization() {
        return supportCardTokenization;
    }

    public void setSupportCardTokenization(boolean supportCardTokenization) {
        this.supportCardTokenization = supportCardTokenization;
    }

    public String getGiftCardNumber() {
        return giftCardNumber;
    }

    public void setGiftCardNumber(String giftCardNumber) {
        this.giftCardNumber = giftCardNumber;
    }

    public String getGiftCardSecurityCode() {
        return giftCardSecurityCode;
    }

    public void setGiftCardSecurityCode(String giftCardSecurityCode) {
        this.giftCardSecurityCode = giftCardSecurityCode;
    }

    public String getOneTimeToken() {
        return oneTimeToken;
    }

    public void setOneTimeToken(String oneTimeToken) {
        this.oneTimeToken = oneTimeToken;
    }

    public void setTransientToken(String transientToken) {
        this.transientToken = transientToken;
    }

    public String getClientAuthenticationPublicKey() {
        return clientAuthenticationPublicKey;
    }

    public String getEnvironment() {
        return environment;
    }

    public PPProperties() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes twenty-one strings, then the tokenization flag as an int. The constructor below reads
     * them by position only. Inserting, removing or reordering a field in one method but not the
     * other shifts every later value and misreads the final int.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nonce);
        dest.writeString(this.token);
        dest.writeString(this.cardNumber);
        dest.writeString(this.cvc);
        dest.writeString(this.spreedleyPaymentMethodToken);
        dest.writeString(this.expMonth);
        dest.writeString(this.expYear);
        dest.writeString(this.encryptedCardNumber);
        dest.writeString(this.encryptedExpiryYear);
        dest.writeString(this.encryptedExpiryMonth);
        dest.writeString(this.encryptedSecurityCode);
        dest.writeString(this.fdCustomerId);
        dest.writeString(this.paymentTokenId);
        dest.writeString(this.customerId);
        dest.writeString(this.reasonCode);
        dest.writeString(this.decision);
        dest.writeString(this.message);
        dest.writeString(this.reference);
        dest.writeString(this.currency);
        dest.writeString(this.bin);
        dest.writeString(this.transactionId);
        // The flag is encoded as 1 for true and 0 for false; the reader treats any non-zero int as
        // true.
        dest.writeInt(this.supportCardTokenization ? 1 : 0);
    }

    /**
     * Fields that writeToParcel leaves out keep their Java defaults in the rebuilt object. These
     * are oneTimeToken, transientToken, merchantId, deviceOrgId, the gift card pair,
     * clientAuthenticationPublicKey and environment.
     */
    protected PPProperties(Parcel in) {
        this.nonce = in.readString();
        this.token = in.readString();
        this.cardNumber = in.readString();
        this.cvc = in.readString();
        this.spreedleyPaymentMethodToken = in.readString();
        this.expMonth = in.readString();
        this.expYear = in.readString();
        this.encryptedCardNumber = in.readString();
        this.encryptedExpiryYear = in.readString();
        this.encryptedExpiryMonth = in.readString();
        this.encryptedSecurityCode = in.readString();
        this.fdCustomerId = in.readString();
        this.paymentTokenId = in.readString();
        this.customerId = in.readString();
        this.reasonCode = in.readString();
        this.decision = in.readString();
        this.message = in.readString();
        this.reference = in.readString();
        this.currency = in.readString();
        this.bin = in.readString();
        this.transactionId = in.readString();
        this.supportCardTokenization = in.readInt() != 0;
    }

    /**
     * Android calls createFromParcel to rebuild an instance from a parcel and newArray to allocate
     * a typed array when unmarshalling parcelled arrays.
     */
    public static final Creator<PPProperties> CREATOR = new Creator<PPProperties>() {
        @Override
        public PPProperties createFromParcel(Parcel source) {
            return new PPProperties(source);
        }

        @Override
        public PPProperties[] newArray(int size) {
            return new PPProperties[size];
        }
    };
}
