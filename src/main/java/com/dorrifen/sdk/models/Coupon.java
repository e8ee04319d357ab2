/*
 * Extends Discount with a redemption limit and a registered-only flag, both read from JSON, and
 * gives the coupon its own parcel format. The getter and setter overrides only delegate to
 * Discount. writeToParcel first lets Discount write its part, then appends the coupon fields and a
 * series of inherited fields. The Parcel constructor calls super(in) and then reads the same
 * values in the same order, so the write list and the read list must change together.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.items.ReductionType;

/**
 * Coupon model.
 *
 */
@SuppressWarnings("unused")
public class Coupon extends Discount {

    /**
     * Upper limit on redemptions, read from max_redemption_count; this class applies no check
     * against it.
     */
    @SerializedName("max_redemption_count")
    private int maxRedemptionCount;
    @SerializedName("is_registered_only")
    private boolean isRegisteredOnly;


    @Override
    public long getId() {
        return super.getId();
    }

    @Override
    public DiscountType getType() {
        return super.getType();
    }

    @Override
    public long getBrandId() {
        return super.getBrandId();
    }

    @Override
    public String getName() {
        return super.getName();
    }

    @Override
    public String getDescription() {
        return super.getDescription();
    }

    @Override
    public Images getImage() {
        return super.getImage();
    }

    @Override
    public Channel[] getChannels() {
        return super.getChannels();
    }

    @Override
    public ReductionType getReductionType() {
        return super.getReductionType();
    }

    @Override
    public void setReductionType(final ReductionType reductionType) {
        super.setReductionType(reductionType);
    }

    @Override
    public int getReductionPrice() {
        return super.getReductionPrice();
    }

    @Override
    public void setReductionPrice(final int reducationPrice) {
        super.setReductionPrice(reducationPrice);
    }

    public int getMaxRedemptionCount() {
        return maxRedemptionCount;
    }

    public void setMaxRedemptionCount(final int maxRedemptionCount) {
        this.maxRedemptionCount = maxRedemptionCount;
    }

    public boolean isRegisteredOnly() {
        return isRegisteredOnly;
    }

    public void setRegisteredOnly(final boolean registeredOnly) {
        isRegisteredOnly = registeredOnly;
    }

    public Coupon() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Each value after the superclass call is read back by the constructor in this exact
        // sequence, so a new field must go in at the same position in both places.
        dest.writeInt(this.reductionAmount);
        dest.writeFloat(this.reductionPercentage);
        dest.writeInt(this.maxRedemptionCount);
        // Booleans travel as one byte, 1 for true and 0 for false, and the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.isRegisteredOnly ? (byte) 1 : (byte) 0);
        dest.writeLong(this.id);
        // Enums are written as their ordinal, with -1 standing for null. For example, a type with
        // ordinal 2 is stored as 2 and rebuilt as DiscountType.values()[2], so reordering the enum
        // constants changes what existing parcels decode to.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeLong(this.brandId);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.trackingCode);
        dest.writeParcelable(this.image, flags);
        dest.writeInt(this.reductionType != null ? this.reductionType.ordinal() : -1);
        dest.writeInt(this.reductionPrice);
        // The channel array is written as typed parcelables, so the constructor rebuilds it with
        // Channel.CREATOR rather than a class loader.
        dest.writeTypedArray(this.channels, flags);
        dest.writeLong(this.venueId);
        dest.writeByte(this.isCashRegisterClicked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isKioskRedemptionClicked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPosIntegratedClicked ? (byte) 1 : (byte) 0);
    }

    protected Coupon(Parcel in) {
        super(in);
        this.reductionAmount = in.readInt();
        this.reductionPercentage = in.readFloat();
        this.maxRedemptionCount = in.readInt();
        this.isRegisteredOnly = in.readByte() != 0;
        this.id = in.readLong();
        int tmpType = in.readInt();
        // Only -1 means null; any other value must be a valid DiscountType ordinal, or the array
        // lookup throws ArrayIndexOutOfBoundsException.
        this.type = tmpType == -1 ? null : DiscountType.values()[tmpType];
        this.brandId = in.readLong();
        this.name = in.readString();
        this.description = in.readString();
        this.trackingCode = in.readString();
        // Uses the Images class loader so the nested parcelable written by writeParcelable can be
        // resolved.
        this.image = in.readParcelable(Images.class.getClassLoader());
        int tmpReductionType = in.readInt();
        this.reductionType = tmpReductionType == -1 ? null : ReductionType.values()[tmpReductionType];
        this.reductionPrice = in.readInt();
        this.channels = in.createTypedArray(Channel.CREATOR);
        this.venueId = in.readLong();
        this.isCashRegisterClicked = in.readByte() != 0;
        this.isKioskRedemptionClicked = in.readByte() != 0;
        this.isPosIntegratedClicked = in.readByte() != 0;
    }

    public static final Creator<Coupon> CREATOR = new Creator<Coupon>() {
        @Override
        public Coupon createFromParcel(Parcel source) {
            return new Coupon(source);
        }

        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };
}
