/*
 * Describes delivery for a venue: whether it can deliver now or later, a relative and an absolute
 * time, a fee, a minimum order amount, and the Venue and DeliveryPromise it refers to. Gson fills
 * the keyed fields, and venue and deliveryPromise, which have no @SerializedName, map to keys
 * named after the fields. The parcel format writes the venue first and the promise last, and the
 * Parcel constructor repeats that order exactly.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class DeliveryVenue implements Parcelable {

    @SerializedName("deliver_now")
    private boolean deliverNow;
    @SerializedName("relative_time")
    private int relativeTime;
    @SerializedName("absolute_time")
    private Date absoluteTime;
    @SerializedName("delivery_fee")
    private float deliveryFee;
    @SerializedName("minimal_order_amount")
    private long minimalOrderAmount;
    @SerializedName("deliver_later")
    private boolean isDeliverLater;

    private DeliveryPromise deliveryPromise;
    private Venue venue;

    public boolean isDeliverLater() {
        return isDeliverLater;
    }

    public void setDeliverLater(final boolean deliverLater) {
        isDeliverLater = deliverLater;
    }

    public Venue getVenue() {
        return venue;
    }

    public void setVenue(final Venue venue) {
        this.venue = venue;
    }

    public boolean isDeliverNow() {
        return deliverNow;
    }

    /**
     * Returns true when either flag is set, so callers need not check deliverNow and
     * isDeliverLater separately.
     */
    public boolean isDeliverNowOrWillDeliver() {
        return deliverNow || isDeliverLater;
    }

    public void setDeliverNow(boolean deliverNow) {
        this.deliverNow = deliverNow;
    }

    public int getRelativeTime() {
        return relativeTime;
    }

    public void setRelativeTime(int relativeTime) {
        this.relativeTime = relativeTime;
    }

    public Date getAbsoluteTime() {
        return absoluteTime;
    }

    public void setAbsoluteTime(final Date absoluteTime) {
        this.absoluteTime = absoluteTime;
    }

    public float getDeliveryFee() {
        return deliveryFee;
    }

    public void setDeliveryFee(float deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    public long getMinimalOrderAmount() {
        return minimalOrderAmount;
    }

    public void setMinimalOrderAmount(long minimalOrderAmount) {
        this.minimalOrderAmount = minimalOrderAmount;
    }

    public DeliveryPromise getDeliveryPromise() {
        return deliveryPromise;
    }

    public void setDeliveryPromise(final DeliveryPromise deliveryPromise) {
        this.deliveryPromise = deliveryPromise;
    }

    public DeliveryVenue() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The venue goes first in the parcel even though it is declared last, and the constructor
        // reads it first too.
        dest.writeParcelable(this.venue, flags);
        dest.writeByte(this.deliverNow ? (byte) 1 : (byte) 0);
        dest.writeInt(this.relativeTime);
        // A Date is stored as its millisecond timestamp, with -1 standing for null; the
        // constructor turns -1 back into null and any other value into a new Date.
        dest.writeLong(this.absoluteTime != null ? this.absoluteTime.getTime() : -1);
        dest.writeFloat(this.deliveryFee);
        dest.writeLong(this.minimalOrderAmount);
        dest.writeByte(this.isDeliverLater ? (byte) 1 : (byte) 0);
        // Nested parcelables are written together with their class name, so the constructor needs
        // only a class loader to read them back.
        dest.writeParcelable(this.deliveryPromise, flags);
    }

    protected DeliveryVenue(Parcel in) {
        this.venue = in.readParcelable(Venue.class.getClassLoader());
        this.deliverNow = in.readByte() != 0;
        this.relativeTime = in.readInt();
        long tmpAbsoluteTime = in.readLong();
        this.absoluteTime = tmpAbsoluteTime == -1 ? null : new Date(tmpAbsoluteTime);
        this.deliveryFee = in.readFloat();
        this.minimalOrderAmount = in.readLong();
        this.isDeliverLater = in.readByte() != 0;
        // Read last with the DeliveryPromise class loader, to match the final writeParcelable call
        // in writeToParcel.
        this.deliveryPromise = in.readParcelable(DeliveryPromise.class.getClassLoader());
    }

    public static final Creator<DeliveryVenue> CREATOR = new Creator<DeliveryVenue>() {
        @Override
        public DeliveryVenue createFromParcel(Parcel source) {
            return new DeliveryVenue(source);
        }

        @Override
        public DeliveryVenue[] newArray(int size) {
            return new DeliveryVenue[size];
        }
    };
}
