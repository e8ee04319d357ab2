/*
 * Holds one condition of a discount as Gson reads it from JSON: typeId and referenceType say which
 * kind of condition it is, and properties holds its settings. It moves between Android components
 * through writeToParcel, the Parcel constructor and CREATOR, which must keep one field order.
 * isFulFilled is working state that callers set and is left out of the Parcel.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DiscountCondition implements Parcelable , Serializable {

    /**
     * Each constant carries a name string in a private field with no getter; nothing in this class
     * maps typeId to a constant.
     */
    public enum Type {
        SPECIFIC_VENUE("DiscountConditionSpecificStore"),
        CERTAIN_AMOUNT("DiscountConditionOrderAboveAmount"),
        SPECIFIC_ORDER_TYPE("DiscountConditionOrderType"),
        ORDER_COUNT("DiscountConditionOrderCount"),
        DISCOUNT_CONVERT_TO_CURRENCY("DiscountConvertToCurrency");

        private String name;

        Type(String name) {
            this.name = name;
        }
    }

    private int id;

    @SerializedName(value = "type_id")
    private int typeId;

    @SerializedName(value = "reference_type")
    private String referenceType;

    @SerializedName(value = "discount_id")
    private long discountId;

    @SerializedName(value = "properties")
    private ConditionProperties properties;

    /**
     * writeToParcel does not write this field, so a parceled copy always reads back false. Gson
     * and Java serialization do include it.
     */
    private boolean isFulFilled;

    @SerializedName(value = "venue_ids")
    private int [] venueIds = new int[0];

    public int getId() {
        return id;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getReferenceType() {
        return referenceType;
    }

    public long getDiscountId() {
        return discountId;
    }

    public ConditionProperties getProperties() {
        return properties;
    }

    public void setProperties(ConditionProperties properties) {
        this.properties = properties;
    }

    public boolean isFulFilled() {
        return isFulFilled;
    }

    public void setFulFilled(boolean fulFilled) {
        isFulFilled = fulFilled;
    }

    public int[] getVenueIds() {
        return venueIds;
    }

    public void setVenueIds(int[] venueIds) {
        this.venueIds = venueIds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.typeId);
        dest.writeString(this.referenceType);
        dest.writeLong(this.discountId);
        dest.writeParcelable(this.properties, flags);
        // writeIntArray writes -1 for a null array, which createIntArray reads back as null, so a
        // null venueIds stays null and does not become empty.
        dest.writeIntArray(this.venueIds);
    }

    public DiscountCondition() {
    }

    /**
     * Reads the six parceled fields in writeToParcel's order; isFulFilled keeps its default false.
     */
    protected DiscountCondition(Parcel in) {
        this.id = in.readInt();
        this.typeId = in.readInt();
        this.referenceType = in.readString();
        this.discountId = in.readLong();
        this.properties = in.readParcelable(ConditionProperties.class.getClassLoader());
        this.venueIds = in.createIntArray();
    }

    public static final Parcelable.Creator<DiscountCondition> CREATOR = new Parcelable.Creator<DiscountCondition>() {
        @Override
        public DiscountCondition createFromParcel(Parcel source) {
            return new DiscountCondition(source);
        }

        @Override
        public DiscountCondition[] newArray(int size) {
            return new DiscountCondition[size];
        }
    };
}
