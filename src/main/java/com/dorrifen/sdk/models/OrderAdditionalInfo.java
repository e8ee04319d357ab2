/*
 * Carries extra order data that Gson reads from "short_code", "uuid" and
 * "driver_tracking_enabled". It exposes the uuid and the tracking flag, and round-trips all three
 * fields through Parcel in a fixed order.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OrderAdditionalInfo implements Parcelable {

    @SerializedName("short_code")
    private Integer shortCode;

    @SerializedName("uuid")
    private String uuid;

    @SerializedName("driver_tracking_enabled")
    private boolean driverTrackingEnabled;

    public OrderAdditionalInfo() {
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isDriverTrackingEnabled() {
        return driverTrackingEnabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the value with its type, so a null shortCode survives and comes back as
        // null through readValue.
        dest.writeValue(this.shortCode);
        dest.writeString(this.uuid);
        // Stores the boolean as one byte, which reads back as true for any non-zero value.
        dest.writeByte(this.driverTrackingEnabled ? (byte) 1 : (byte) 0);
    }

    protected OrderAdditionalInfo(Parcel in) {
        this.shortCode = (Integer) in.readValue(Integer.class.getClassLoader());
        this.uuid = in.readString();
        this.driverTrackingEnabled = in.readByte() != 0;
    }

    public static final Parcelable.Creator<OrderAdditionalInfo> CREATOR = new Parcelable.Creator<OrderAdditionalInfo>() {
        @Override
        public OrderAdditionalInfo createFromParcel(Parcel source) {
            return new OrderAdditionalInfo(source);
        }

        @Override
        public OrderAdditionalInfo[] newArray(int size) {
            return new OrderAdditionalInfo[size];
        }
    };
}
