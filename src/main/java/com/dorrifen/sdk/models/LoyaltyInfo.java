/*
 * Holds points spent, points accrued and available loyalty points, which Gson fills from JSON and
 * which are carried across Android Parcels as three ints written and read in that order.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LoyaltyInfo implements Parcelable {

	@SerializedName("points_spent") private int pointsSpent;
	@SerializedName("points_accrued") private int pointsAccrued;
	@SerializedName("available_loyalty_points") private int availableLoyaltyPoints;

	public int getPointsSpent() {
		return pointsSpent;
	}

	public void setPointsSpent(final int pointsSpent) {
		this.pointsSpent = pointsSpent;
	}

	public int getPointsAccrued() {
		return pointsAccrued;
	}

	public void setPointsAccrued(final int pointsAccrued) {
		this.pointsAccrued = pointsAccrued;
	}

	public int getAvailableLoyaltyPoints() {
		return availableLoyaltyPoints;
	}

	public void setAvailableLoyaltyPoints(final int availableLoyaltyPoints) {
		this.availableLoyaltyPoints = availableLoyaltyPoints;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeInt(this.pointsSpent);
		dest.writeInt(this.pointsAccrued);
		dest.writeInt(this.availableLoyaltyPoints);
	}

	/**
	 * Empty constructor for building an instance through setters.
	 */
	public LoyaltyInfo() {
	}

	/**
	 * Returns true only when available points strictly exceed accrued points; with 120 available
	 * and 100 accrued it is true, and with 100 and 100 it is false.
	 */
	public boolean isMaximumReached() {
		return availableLoyaltyPoints > pointsAccrued;
	}

	/**
	 * Reads the three ints in the order writeToParcel wrote them: spent, accrued, available.
	 */
	protected LoyaltyInfo(final Parcel in) {
		this.pointsSpent = in.readInt();
		this.pointsAccrued = in.readInt();
		this.availableLoyaltyPoints = in.readInt();
	}

	public static final Parcelable.Creator<LoyaltyInfo> CREATOR = new Parcelable.Creator<LoyaltyInfo>() {
		@Override
		public LoyaltyInfo createFromParcel(final Parcel source) {
			return new LoyaltyInfo(source);
		}

		@Override
		public LoyaltyInfo[] newArray(final int size) {
			return new LoyaltyInfo[size];
		}
	};

}
