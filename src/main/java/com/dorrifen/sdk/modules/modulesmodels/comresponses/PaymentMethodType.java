/*
 * A parcelable type with no fields. writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so the two stay in step and a parcel round trip gives back an empty instance.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A payment method type a processor reports in its status; parcelled with the status response.
 */
public class PaymentMethodType implements Parcelable {

    protected PaymentMethodType(Parcel in) {
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<PaymentMethodType> CREATOR = new Creator<PaymentMethodType>() {
        @Override
        public PaymentMethodType createFromParcel(Parcel source) {
            // Android rebuilds instances through this creator, which goes through the protected
            // Parcel constructor.
            return new PaymentMethodType(source);
        }

        @Override
        public PaymentMethodType[] newArray(int size) {
            return new PaymentMethodType[size];
        }
    };
}
