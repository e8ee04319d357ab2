/*
 * Extends Discount with a registered-only flag, a list of IssuePromotion issuances, a creation
 * date and an expire date that callers set through setExpireDate. The Parcelable path writes the
 * Discount fields first through super and then these four. The Parcel constructor calls super(in)
 * and then reads them back in the same order, so both sides must change together.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/**
 * Promotion model. The expire date is not read from JSON; it is set from one of the issuances.
 */
public class Promotion extends Discount {

    @SerializedName("is_registered_only")
    private boolean isRegisteredOnly;
    private List<IssuePromotion> issuances;
    @SerializedName("created_at")
    private Date createdAt;
    private Date expireDate;

    public Promotion() {
    }

    public boolean isRegisteredOnly() {
        return isRegisteredOnly;
    }

    public List<IssuePromotion> getIssuances() {
        return issuances;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Date getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(Date expireDate) {
        this.expireDate = expireDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The superclass fields come first, then these in the order Promotion(Parcel) reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The boolean travels as one byte, 1 for true and 0 for false; the constructor treats any
        // nonzero byte as true.
        dest.writeByte(this.isRegisteredOnly ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.issuances);
        // Both dates go through Java serialization, so a null date is written as null and comes
        // back as null.
        dest.writeSerializable(this.createdAt);
        dest.writeSerializable(this.expireDate);
    }

    protected Promotion(Parcel in) {
        super(in);
        this.isRegisteredOnly = in.readByte() != 0;
        // Rebuilds the list with IssuePromotion.CREATOR; a null list written by writeTypedList
        // comes back as null, not as an empty list.
        this.issuances = in.createTypedArrayList(IssuePromotion.CREATOR);
        this.createdAt = (Date) in.readSerializable();
        this.expireDate = (Date) in.readSerializable();
    }

    public static final Creator<Promotion> CREATOR = new Creator<Promotion>() {
        @Override
        public Promotion createFromParcel(Parcel source) {
            return new Promotion(source);
        }

        @Override
        public Promotion[] newArray(int size) {
            return new Promotion[size];
        }
    };
}
