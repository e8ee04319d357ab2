/*
 * Holds a single device-data string that Gson maps under device_data, and carries it between
 * Android components in a Parcel. The parcelled form is just that one string, so writeToParcel and
 * the Parcel constructor stay in step as long as both handle only this field.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the device data passed to the payment processor.
 */

public class PaymentProcessorInfo implements Parcelable {

    public PaymentProcessorInfo(String deviceData) {
        this.deviceData = deviceData;
    }

    @SerializedName("device_data")
    private String deviceData;

    public String getDeviceData() {
        return deviceData;
    }

    public void setDeviceData(String deviceData) {
        this.deviceData = deviceData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.deviceData);
    }

    public PaymentProcessorInfo() {
    }

    /**
     * Reads back the one string writeToParcel wrote; a null written comes back as null.
     */
    protected PaymentProcessorInfo(Parcel in) {
        this.deviceData = in.readString();
    }

    public static final Parcelable.Creator<PaymentProcessorInfo> CREATOR = new Parcelable.Creator<PaymentProcessorInfo>() {
        @Override
        public PaymentProcessorInfo createFromParcel(Parcel source) {
            return new PaymentProcessorInfo(source);
        }

        @Override
        public PaymentProcessorInfo[] newArray(int size) {
            return new PaymentProcessorInfo[size];
        }
    };

}
