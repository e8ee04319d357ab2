/*
 * Describes one payment method entry tied to a parent: its id, parent type and id, processor id,
 * method type and extra properties. Gson fills it from JSON. Parcelable support writes the method
 * type as its enum ordinal and the properties as a nested Parcelable. isNonCreditCardPaymentMethod
 * classifies a given type against a fixed list.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AllowedPaymentMethod implements Parcelable {

    private long id;
    @SerializedName("parent_type")
    private String parrentType;
    @SerializedName("parent_id")
    private long parrentId;
    @SerializedName("payment_processor_id")
    private long paymentProcessorId;
    /**
     * Holds a PaymentMethod.Type that Gson builds from the payment_method_id value; the accessors
     * expose it as getPaymentMethodType and setPaymentMethodType.
     */
    @SerializedName("payment_method_id")
    private PaymentMethod.Type paymentMethodId;
    /**
     * Package-private with no SerializedName, so Gson reads the JSON key properties. It has a
     * getter but no setter.
     */
    Properties properties;

    public AllowedPaymentMethod() {
    }


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getParrentType() {
        return parrentType;
    }

    public void setParrentType(String parrentType) {
        this.parrentType = parrentType;
    }

    public long getParrentId() {
        return parrentId;
    }

    public void setParrentId(long parrentId) {
        this.parrentId = parrentId;
    }

    public long getPaymentProcessorId() {
        return paymentProcessorId;
    }

    public void setPaymentProcessorId(long paymentProcessorId) {
        this.paymentProcessorId = paymentProcessorId;
    }

    public PaymentMethod.Type getPaymentMethodType() {
        return paymentMethodId;
    }

    public void setPaymentMethodType(PaymentMethod.Type type) {
        this.paymentMethodId = type;
    }

    public Properties getProperties() {
        return properties;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.parrentType);
        dest.writeLong(this.parrentId);
        dest.writeLong(this.paymentProcessorId);
        // Stores the ordinal, or -1 for null, and the reader indexes values() with it. Reordering
        // or inserting PaymentMethod.Type constants therefore changes which type an
        // already-written ordinal maps to, and an ordinal out of range throws
        // ArrayIndexOutOfBoundsException.
        dest.writeInt(this.paymentMethodId == null ? -1 : this.paymentMethodId.ordinal());
        dest.writeParcelable(this.properties,flags);
    }

    protected AllowedPaymentMethod(Parcel in) {
        this.id = in.readLong();
        this.parrentType = in.readString();
        this.parrentId = in.readLong();
        this.paymentProcessorId = in.readLong();
        int tmpPaymentMethodId = in.readInt();
        this.paymentMethodId = tmpPaymentMethodId == -1 ? null : PaymentMethod.Type.values()[tmpPaymentMethodId];
        // Uses the class loader of Properties so the nested Parcelable can be found when
        // unparceling.
        this.properties = in.readParcelable(Properties.class.getClassLoader());
    }

    public static final Creator<AllowedPaymentMethod> CREATOR = new Creator<AllowedPaymentMethod>() {
        @Override
        public AllowedPaymentMethod createFromParcel(Parcel source) {
            return new AllowedPaymentMethod(source);
        }

        @Override
        public AllowedPaymentMethod[] newArray(int size) {
            return new AllowedPaymentMethod[size];
        }
    };

    /**
     * Ignores this object's own fields and tests only the argument; null, or any type not listed,
     * returns false. The list includes UNTOKENIZED_CREDIT_CARD and GOOGLE_PAY, so both count as
     * non-credit-card here.
     */
    public boolean isNonCreditCardPaymentMethod(PaymentMethod.Type paymentMethod) {
        return paymentMethod == PaymentMethod.Type.PAY_PAL
                || paymentMethod == PaymentMethod.Type.MERCADO_PAGO
                || paymentMethod == PaymentMethod.Type.CASH_PAYMENT
                || paymentMethod == PaymentMethod.Type.BANK
                || paymentMethod == PaymentMethod.Type.TRANSFER
                || paymentMethod == PaymentMethod.Type.USSD
                || paymentMethod == PaymentMethod.Type.VISAQR
                || paymentMethod == PaymentMethod.Type.PAYMAYA
                || paymentMethod == PaymentMethod.Type.IDEAL
                || paymentMethod == PaymentMethod.Type.GCASH
                || paymentMethod == PaymentMethod.Type.GOOGLE_PAY
                || paymentMethod == PaymentMethod.Type.UNTOKENIZED_CREDIT_CARD;
    }
}
