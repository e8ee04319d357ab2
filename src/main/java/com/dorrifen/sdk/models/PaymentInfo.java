/*
 * Describes a payment's method type, status, card type and last four digits, amount and currency,
 * issuer, initialization hash, tokens, stored payment method id, nested properties and cvv, mapped
 * by Gson to snake_case keys. Amount and the stored method id are boxed, so they stay null rather
 * than zero when unset. A parcel carries the enums as ordinals, with -1 for null, and the boxed
 * numbers through writeValue. oneTimeToken, cvv and shouldNullBeParsed are not parcelled and read
 * back as their defaults.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PaymentInfo implements Parcelable {
    @SerializedName("payment_method_id")
    private PaymentMethod.Type paymentMethodId;

    private PaymentStatus status;

    @SerializedName("card_type")
    private String cardType;

    @SerializedName("last_four_digits")
    private String lastFourDigits;

    private Double amount;

    private String currency;

    @SerializedName("issuer_id")
    private String issuerId;

    @SerializedName("payment_init_hash")
    private String paymentInitHash;

    @SerializedName("transient_token")
    private String transientToken;

    @SerializedName("one_time_token")
    private String oneTimeToken;

    @SerializedName("stored_payment_method_id")
    private Integer storedPaymentMethodId;

    /**
     * The JSON key properties holds a nested PaymentProperties, which is parcelled through
     * writeParcelable.
     */
    @SerializedName("properties")
    private PaymentProperties paymentProperties;

    private String cvv;

    /**
     * A public flag with no JSON annotation; it is false by default, setNullShouldBeParsed sets it
     * to true, and nothing in this class resets it.
     */
    public boolean shouldNullBeParsed = false;

    public PaymentInfo() {
    }

    /**
     * Builds an instance holding just the initialization hash and the transient token; every other
     * reference field stays null.
     */
    public PaymentInfo(String paymentInitHash, String transientToken) {
        this.paymentInitHash = paymentInitHash;
        this.transientToken = transientToken;
    }

    public Integer getStoredPaymentMethodId() {
        return storedPaymentMethodId;
    }

    public void setStoredPaymentMethodId(Integer storedPaymentMethodId) {
        this.storedPaymentMethodId = storedPaymentMethodId;
    }

    public PaymentStatus getStatus() {
        return status;
    }

    public void setStatus(PaymentStatus status) {
        this.status = status;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getLastFourDigits() {
        return lastFourDigits;
    }

    public void setLastFourDigits(String lastFourDigits) {
        this.lastFourDigits = lastFourDigits;
    }

    public PaymentProperties getPaymentProperties() {
        return paymentProperties;
    }

    public void setPaymentProperties(PaymentProperties paymentProperties) {
        this.paymentProperties = paymentProperties;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getIssuerId() {
        return issuerId;
    }

    /**
     * These accessors are named for the type, while the field and JSON key use payment_method_id.
     */
    public PaymentMethod.Type getPaymentMethodType() {
        return paymentMethodId;
    }

    public void setPaymentMethodType(PaymentMethod.Type paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

    public void setIssuerId(String issuerId) {
        this.issuerId = issuerId;
    }

    public String getPaymentInitHash() {
        return paymentInitHash;
    }

    public void setPaymentInitHash(String paymentInitHash) {
        this.paymentInitHash = paymentInitHash;
    }

    public String getTransientToken() {
        return transientToken;
    }

    public void setTransientToken(String transientToken) {
        this.transientToken = transientToken;
    }

    public void setOneTimeToken(String oneTimeToken) {
        this.oneTimeToken = oneTimeToken;
    }

    public String getOneTimeToken() {
        return oneTimeToken;
    }

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is the method ordinal, the stored method id, the properties, the status ordinal,
     * then seven values from cardType to transientToken. The constructor must read them in exactly
     * this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.paymentMethodId == null ? -1 : this.paymentMethodId.ordinal());
        // writeValue tags the value's type, so a null Integer or Double round-trips as null
        // instead of zero.
        dest.writeValue(this.storedPaymentMethodId);
        dest.writeParcelable(this.paymentProperties, flags);
        // Uses the same -1-for-null ordinal encoding as the method type; ordinals depend on
        // PaymentStatus declaration order.
        dest.writeInt(this.status != null ? status.ordinal() : -1);
        dest.writeString(this.cardType);
        dest.writeString(this.lastFourDigits);
        dest.writeValue(this.amount);
        dest.writeString(this.currency);
        dest.writeString(this.issuerId);
        dest.writeString(this.paymentInitHash);
        dest.writeString(this.transientToken);
    }

    protected PaymentInfo(Parcel in) {
        int tmpPaymentMethodId = in.readInt();
        // An out-of-range ordinal throws ArrayIndexOutOfBoundsException.
        this.paymentMethodId = tmpPaymentMethodId == -1 ? null : PaymentMethod.Type.values()[tmpPaymentMethodId];
        // readValue returns Object, so the result is cast back to the boxed type that was written.
        this.storedPaymentMethodId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.paymentProperties = in.readParcelable(PaymentProperties.class.getClassLoader());
        int tmpStatus = in.readInt();
        this.status = tmpStatus == -1 ? null : PaymentStatus.values()[tmpStatus];
        this.cardType = in.readString();
        this.lastFourDigits = in.readString();
        this.amount = (Double) in.readValue(Double.class.getClassLoader());
        this.currency = in.readString();
        this.issuerId = in.readString();
        this.paymentInitHash = in.readString();
        this.transientToken = in.readString();
    }

    public static final Creator<PaymentInfo> CREATOR = new Creator<PaymentInfo>() {
        @Override
        public PaymentInfo createFromParcel(Parcel source) {
            return new PaymentInfo(source);
        }

        @Override
        public PaymentInfo[] newArray(int size) {
            return new PaymentInfo[size];
        }
    };

    /**
     * Only sets the public flag, which has no effect on parcelling.
     */
    public void setNullShouldBeParsed() {
        shouldNullBeParsed = true;
    }
}
