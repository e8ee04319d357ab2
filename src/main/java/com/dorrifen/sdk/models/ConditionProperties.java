/*
 * Holds a condition's settings: an amount, an order count, venue ids, order types and a comparison
 * operator string. Gson fills them from the JSON keys given in @SerializedName, and amount uses
 * its own field name as the key. Android parcels also carry them. CREATOR rebuilds instances only
 * through the Parcel constructor, so that constructor and writeToParcel must handle the five
 * fields in the same order.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Condition properties model.
 *
 */
@SuppressWarnings("unused")
public class ConditionProperties implements Parcelable, Serializable {

    /**
     * These are the operator strings that a compareOperator value can be checked against; this
     * class never compares against them itself.
     */
    public static final String COMPARATOR_LESS = "<";
    public static final String COMPARATOR_LESS_OR_EQUAL = "<=";
    public static final String COMPARATOR_GREATER = ">";
    public static final String COMPARATOR_GREATER_OR_EQUAL = ">=";
    public static final String COMPARATOR_EQUAL = "=";
    public static final String COMPARATOR_NOT_EQUAL = "<>";

    public ConditionProperties() {
    }

    /**
     * Reads amount, venue ids, order types, order count and operator in the order writeToParcel
     * writes them; moving one read shifts every read after it.
     */
    protected ConditionProperties(final Parcel in) {
        amount = in.readInt();
        venueIds = in.createIntArray();
        // The order types travel as one Java-serialized array, so the cast is needed to get the
        // array type back from readSerializable.
        orderTypes = (OrderType.Type[]) in.readSerializable();
        orderCount = in.readLong();
        compareOperator = in.readString();
    }

    private int amount;

    @SerializedName("order_count")
    private long orderCount;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int[] getVenueIds() {
        return venueIds;
    }

    public OrderType.Type[] getOrderTypes() {
        return orderTypes;
    }

    @SerializedName("venue_ids")
    private int[] venueIds = new int[0];

    @SerializedName("order_type_ids")
    private OrderType.Type[] orderTypes = new OrderType.Type[0];

    @SerializedName("compare_operator")
    private String compareOperator;

    public long getOrderCount() {
        return orderCount;
    }

    /**
     * Takes an int and widens it into the long field, so a count above Integer.MAX_VALUE can only
     * arrive through JSON or a parcel.
     */
    public void setOrderCount(final int orderCount) {
        this.orderCount = orderCount;
    }

    public String getCompareOperator() {
        return compareOperator;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(amount);
        dest.writeIntArray(venueIds);
        dest.writeSerializable(orderTypes);
        dest.writeLong(orderCount);
        dest.writeString(compareOperator);
    }

    public static final Creator<ConditionProperties> CREATOR = new Creator<ConditionProperties>() {
        @Override
        public ConditionProperties createFromParcel(final Parcel in) {
            return new ConditionProperties(in);
        }

        @Override
        public ConditionProperties[] newArray(final int size) {
            return new ConditionProperties[size];
        }
    };
}
