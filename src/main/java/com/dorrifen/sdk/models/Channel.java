/*
 * Describes a checkout channel: an id, a ChannelType that Gson reads from type_id, and
 * ChannelProperties read from properties. The barcode helpers delegate to those properties. The
 * whole object is passed between Android components as a Parcel.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Channel implements Parcelable {

    private int id;

    @SerializedName("type_id")
    private ChannelType type;

    @SerializedName("properties")
    private ChannelProperties channelProperties;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ChannelType getType() {
        return type;
    }

    public ChannelProperties getChannelProperties(){
        return channelProperties;
    }

    public void setChannelProperties(ChannelProperties channelProperties) {
        this.channelProperties = channelProperties;
    }

    public void setType(ChannelType type) {
        this.type = type;
    }

    public Channel() {
    }

    /**
     * Requires channelProperties to be set; if it is null, this method and barcodeTypeToShow throw
     * NullPointerException.
     */
    public boolean showBarcode(){
        return getChannelProperties().hasBarcode();
    }

    public ChannelProperties.BarcodeType barcodeTypeToShow(){
        return getChannelProperties().getBarcodeType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        // The enum ordinal is written, not toInt(), with -1 standing for null; the reader indexes
        // ChannelType.values() with it.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeParcelable(this.channelProperties, flags);
    }

    protected Channel(Parcel in) {
        this.id = in.readInt();
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : ChannelType.values()[tmpType];
        // The nested properties are unparceled with their own class loader and come back null if
        // null was written.
        this.channelProperties = in.readParcelable(ChannelProperties.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Channel> CREATOR = new Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel source) {
            return new Channel(source);
        }

        @Override
        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    };
}
