/*
 * Wraps a single PaymentProcessorInfo under the JSON key payment_processor_info so that Gson can
 * serialize it and it can be passed as a Parcelable.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PaymentAdditionalInfo implements Parcelable {
    @SerializedName("payment_processor_info")
    private PaymentProcessorInfo paymentProcessorInfo;

    public PaymentAdditionalInfo(PaymentProcessorInfo paymentProcessorInfo) {
        this.paymentProcessorInfo = paymentProcessorInfo;
    }

    /**
     * The no-argument constructor leaves the wrapped object null.
     */
    public PaymentAdditionalInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeParcelable also records a null object, and the Parcel constructor reads it back using
     * PaymentProcessorInfo's class loader.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.paymentProcessorInfo, flags);
    }

    protected PaymentAdditionalInfo(Parcel in) {
        this.paymentProcessorInfo = in.readParcelable(PaymentProcessorInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<PaymentAdditionalInfo> CREATOR = new Parcelable.Creator<PaymentAdditionalInfo>() {
        @Override
        public PaymentAdditionalInfo createFromParcel(Parcel source) {
            return new PaymentAdditionalInfo(source);
        }

        @Override
        public PaymentAdditionalInfo[] newArray(int size) {
            return new PaymentAdditionalInfo[size];
        }
    };
}
