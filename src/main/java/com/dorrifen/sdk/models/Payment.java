/*
 * Describes a recorded payment: its id, the ticket id it belongs to, a nested
 * StoredPaymentMethodVault and the payment method type. Gson maps it from snake_case JSON, and it
 * is a Parcelable for passing between Android components. In a parcel the enum travels as its
 * ordinal and the vault as a nested Parcelable.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Payment implements Parcelable {
    private long id;

    @SerializedName("ticket_id")
    private long ticketId;

    @SerializedName("stored_payment_method_vault")
    private StoredPaymentMethodVault storedPaymentMethodVault;

    /**
     * This field has no setter; it is filled from the payment_method_id key or from a parcel.
     */
    @SerializedName("payment_method_id")
    private PaymentMethod.Type paymentMethodId;

    public Payment() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTicketId() {
        return ticketId;
    }

    public void setTicketId(long ticketId) {
        this.ticketId = ticketId;
    }

    public StoredPaymentMethodVault getStoredPaymentMethodVault() {
        return storedPaymentMethodVault;
    }

    public void setStoredPaymentMethodVault(StoredPaymentMethodVault storedPaymentMethodVault) {
        this.storedPaymentMethodVault = storedPaymentMethodVault;
    }

    public PaymentMethod.Type getPaymentMethodId() {
        return paymentMethodId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.ticketId);
        dest.writeParcelable(this.storedPaymentMethodVault, flags);
        // Null is written as -1 and any other value as its ordinal, so both sides must share the
        // same PaymentMethod.Type declaration order.
        dest.writeInt(this.paymentMethodId == null ? -1 : this.paymentMethodId.ordinal());
    }

    protected Payment(Parcel in) {
        this.id = in.readLong();
        this.ticketId = in.readLong();
        // readParcelable uses the vault's class loader to find its CREATOR; a null written by
        // writeParcelable comes back as null.
        this.storedPaymentMethodVault = in.readParcelable(StoredPaymentMethodVault.class.getClassLoader());
        int tmpPaymentMethodId = in.readInt();
        // An ordinal outside the values() array throws ArrayIndexOutOfBoundsException.
        this.paymentMethodId = tmpPaymentMethodId == -1 ? null : PaymentMethod.Type.values()[tmpPaymentMethodId];
    }

    public static final Parcelable.Creator<Payment> CREATOR = new Parcelable.Creator<Payment>() {
        @Override
        public Payment createFromParcel(Parcel source) {
            return new Payment(source);
        }

        @Override
        public Payment[] newArray(int size) {
            return new Payment[size];
        }
    };
}
