/*
 * Parcels as an empty record: writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so only the object's presence survives a trip through a Parcel.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Processor-specific payment properties; no field is read or set in the app.
 */
public class PaymentProperties implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Consumes no bytes, matching the empty writeToParcel, so the reads that follow stay aligned.
     */
    protected PaymentProperties(Parcel in) {
    }

    public static final Creator<PaymentProperties> CREATOR = new Creator<PaymentProperties>() {
        @Override
        public PaymentProperties createFromParcel(Parcel source) {
            return new PaymentProperties(source);
        }

        @Override
        public PaymentProperties[] newArray(int size) {
            return new PaymentProperties[size];
        }
    };
}
