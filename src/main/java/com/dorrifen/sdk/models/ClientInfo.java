/*
 * Carries three device-identifying strings: a mobile uid, the device brand and the device model.
 * Gson serializes them under snake_case keys, and Android parcels them in declaration order.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ClientInfo implements Parcelable {

    @SerializedName("forter_mobile_uid")
    private String forterMobileUid;

    @SerializedName("device_brand")
    private String deviceBrand;

    @SerializedName("device_model")
    private String deviceModel;

    /**
     * Takes the three values in field order. Any of them may be null, because each is stored and
     * parceled as a String with no checks.
     */
    public ClientInfo(final String forterMobileUid, final String deviceBrand, final String deviceModel) {
        this.forterMobileUid = forterMobileUid;
        this.deviceBrand = deviceBrand;
        this.deviceModel = deviceModel;
    }

    public String getForterMobileUid() {
        return forterMobileUid;
    }

    public void setForterMobileUid(final String forterMobileUid) {
        this.forterMobileUid = forterMobileUid;
    }

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public void setDeviceBrand(final String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(final String deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * Writes the strings in the same order the Parcel constructor reads them; changing one side
     * alone would swap values between fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.forterMobileUid);
        dest.writeString(this.deviceBrand);
        dest.writeString(this.deviceModel);
    }

    /**
     * Reads back in write order; writeString and readString carry a null string through as null.
     */
    protected ClientInfo(Parcel in) {
        this.forterMobileUid = in.readString();
        this.deviceBrand = in.readString();
        this.deviceModel = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ClientInfo> CREATOR = new Creator<ClientInfo>() {
        @Override
        public ClientInfo createFromParcel(Parcel in) {
            return new ClientInfo(in);
        }

        @Override
        public ClientInfo[] newArray(int size) {
            return new ClientInfo[size];
        }
    };
}
