/*
 * Describes a requested pickup: an optional date, an optional order type and an ASAP flag, and
 * carries it between Android components in a Parcel. Each shorter constructor passes its argument
 * to the three-argument one, so any part not given is null and ASAP is false.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorrifen.sdk.utils.DateUtils;

import java.util.Date;

public class PickupTime implements Parcelable {

    private Date date;
    private OrderType.Type pickupType;
    private boolean isASAP;

    public PickupTime() {
        this(null, null);
    }

    public PickupTime(boolean isASAP) {
        this(null, null, isASAP);
    }

    public PickupTime(Date date) {
        this(date, null);
    }

    public PickupTime(OrderType.Type pickupType) {
        this(null, pickupType);
    }

    public PickupTime(Date date, OrderType.Type pickupType) {
        this(date, pickupType, false);
    }

    public PickupTime(Date date, OrderType.Type pickupType, boolean isASAP) {
        this.date = date;
        this.pickupType = pickupType;
        this.isASAP = isASAP;
    }

    public boolean isASAP() {
        return isASAP;
    }

    public void setASAP(boolean ASAP) {
        isASAP = ASAP;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public OrderType.Type getPickupType() {
        return pickupType;
    }

    public void setPickupType(OrderType.Type pickupType) {
        this.pickupType = pickupType;
    }

    /**
     * Hands this date, which may be null, to DateUtils together with the zone identifier.
     */
    public Date getDateWithTimezone(String timezoneIdentifier) {
        return DateUtils.getDateWithTimezone(timezoneIdentifier, this.date);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // -1 marks a missing date, and the reader turns any -1 back into null.
        dest.writeLong(this.date != null ? this.date.getTime() : -1);
        // The order type travels by constant name and is restored with valueOf, which throws
        // IllegalArgumentException if that name no longer exists.
        dest.writeString(this.pickupType != null ? this.pickupType.name() : null);
        // The boolean is stored as a byte, 1 or 0, and read back as true for any non-zero byte.
        dest.writeByte(this.isASAP ? (byte) 1 : (byte) 0);
    }

    protected PickupTime(Parcel in) {
        long tmpDate = in.readLong();
        this.date = tmpDate == -1 ? null : new Date(tmpDate);
        String tmpPickupType = in.readString();
        this.pickupType = tmpPickupType != null ? OrderType.Type.valueOf(tmpPickupType) : null;
        this.isASAP = in.readByte() != 0;
    }

    public static final Parcelable.Creator<PickupTime> CREATOR = new Parcelable.Creator<PickupTime>() {
        @Override
        public PickupTime createFromParcel(Parcel source) {
            return new PickupTime(source);
        }

        @Override
        public PickupTime[] newArray(int size) {
            return new PickupTime[size];
        }
    };
}
