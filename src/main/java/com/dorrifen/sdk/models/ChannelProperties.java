/*
 * Holds per-channel display settings: a redemption code, whether a barcode is shown and which
 * barcode format to use. Gson maps the format from the strings qr and pdf417. Instances are
 * parceled field by field in a fixed order.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ChannelProperties implements Parcelable {

    public enum BarcodeType {
        @SerializedName("qr")
        QRcodeType,

        @SerializedName("pdf417")
        PDFType;
    }

    @SerializedName("redemption_code")
    private String redemptionCode;

    @SerializedName("has_barcode")
    private boolean hasBarcode;

    @SerializedName("barcode_type")
    private BarcodeType barcodeType;

    public String getRedemptionCode() {
        return redemptionCode;
    }

    public void setRedemptionCode(String redemptionCode) {
        this.redemptionCode = redemptionCode;
    }

    public boolean hasBarcode(){
        return this.hasBarcode;
    }

    public void setHasBarcode(boolean hasBarcode) {
        this.hasBarcode = hasBarcode;
    }

    public ChannelProperties() {
    }

    public BarcodeType getBarcodeType() {
        return barcodeType;
    }

    public void setBarcodeType(BarcodeType barcodeType) {
        this.barcodeType = barcodeType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.redemptionCode);
        // The boolean is packed as one byte, 1 or 0, and the reader treats any non-zero byte as
        // true.
        dest.writeByte((byte) (this.hasBarcode ? 1 : 0));
        // -1 stands for a null barcode type; otherwise the ordinal is written, so reordering
        // BarcodeType changes which constant an ordinal maps back to.
        dest.writeInt(this.barcodeType == null ? -1 : this.barcodeType.ordinal());
    }

    protected ChannelProperties(Parcel in) {
        this.redemptionCode = in.readString();
        this.hasBarcode = in.readByte() != 0;
        int tmpBarcodeType = in.readInt();
        // Indexes values() with the ordinal written by writeToParcel; -1 restores null.
        this.barcodeType = tmpBarcodeType == -1 ? null : BarcodeType.values()[tmpBarcodeType];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChannelProperties> CREATOR = new Creator<ChannelProperties>() {
        @Override
        public ChannelProperties createFromParcel(Parcel source) {
            return new ChannelProperties(source);
        }

        @Override
        public ChannelProperties[] newArray(int size) {
            return new ChannelProperties[size];
        }
    };
}
