/*
 * Adds a point cost to Discount and parcels it after the Discount fields. writeToParcel calls
 * super first, and the Parcel constructor calls super(in) before reading the int, so the two
 * orders line up.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

/**
 * Reward model: a discount bought with loyalty points.
 */
public class Reward extends Discount {

    /**
     * Stays 0 when the JSON has no point_cost.
     */
    @SerializedName("point_cost")
    private int pointCost;

    public Reward() {
    }

    public int getPointCost() {
        return pointCost;
    }

    public void setPointCost(int pointCost) {
        this.pointCost = pointCost;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.pointCost);
    }

    protected Reward(Parcel in) {
        super(in);
        // Must come after super(in) so the Discount bytes are consumed first.
        this.pointCost = in.readInt();
    }

    public static final Creator<Reward> CREATOR = new Creator<Reward>() {
        @Override
        public Reward createFromParcel(Parcel source) {
            return new Reward(source);
        }

        @Override
        public Reward[] newArray(int size) {
            return new Reward[size];
        }
    };
}
