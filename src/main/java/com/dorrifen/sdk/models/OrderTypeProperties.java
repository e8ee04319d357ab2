/*
 * Holds the order type id and the pickup and delivery ASAP flags. Gson reads them from JSON, and
 * writeToParcel and the Parcel constructor carry them in the same order: the nullable id first,
 * then the two flags as single bytes.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OrderTypeProperties implements Parcelable {
    @SerializedName("type_id")
    private Integer typeId;

    @SerializedName("pickup_asap")
    private boolean pickupAsap;

    @SerializedName("delivery_asap")
    private boolean deliveryAsap;


    public Integer getTypeId() {
        return typeId;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    public boolean isPickupAsap() {
        return pickupAsap;
    }

    public void setPickupAsap(boolean pickupAsap) {
        this.pickupAsap = pickupAsap;
    }

    public boolean isDeliveryAsap() {
        return deliveryAsap;
    }

    public void setDeliveryAsap(boolean deliveryAsap) {
        this.deliveryAsap = deliveryAsap;
    }

    public OrderTypeProperties() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records a type tag, so a null typeId is restored as null rather than as a
        // default number.
        dest.writeValue(this.typeId);
        dest.writeByte(this.pickupAsap ? (byte) 1 : (byte) 0);
        dest.writeByte(this.deliveryAsap ? (byte) 1 : (byte) 0);
    }

    protected OrderTypeProperties(Parcel in) {
        this.typeId = (Integer) in.readValue(Integer.class.getClassLoader());
        // Each flag reads as true for any non-zero byte, matching the 1 or 0 written above.
        this.pickupAsap = in.readByte() != 0;
        this.deliveryAsap = in.readByte() != 0;
    }

    public static final Parcelable.Creator<OrderTypeProperties> CREATOR = new Parcelable.Creator<OrderTypeProperties>() {
        @Override
        public OrderTypeProperties createFromParcel(Parcel source) {return new OrderTypeProperties(source);}

        @Override
        public OrderTypeProperties[] newArray(int size) {return new OrderTypeProperties[size];}
    };
}
