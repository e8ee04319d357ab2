/*
 * Parcels as an empty record: no bytes are written or read, so a vault passed in a Parcel comes
 * back as a fresh instance that holds no data.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The vault entry a payment was made with; no field is read in the app.
 */
public class StoredPaymentMethodVault implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Reads nothing, matching the empty writeToParcel, so the Parcel reads that follow stay
     * aligned.
     */
    protected StoredPaymentMethodVault(Parcel in) {
    }

    public static final Creator<StoredPaymentMethodVault> CREATOR = new Creator<StoredPaymentMethodVault>() {
        @Override
        public StoredPaymentMethodVault createFromParcel(Parcel source) {
            return new StoredPaymentMethodVault(source);
        }

        @Override
        public StoredPaymentMethodVault[] newArray(int size) {
            return new StoredPaymentMethodVault[size];
        }
    };
}
