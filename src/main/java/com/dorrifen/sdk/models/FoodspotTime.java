/*
 * Holds one serving window: an id plus start, finish and delivery instants that Gson fills from
 * the JSON keys named in the annotations, and that the Parcelable methods pack into an Android
 * Parcel and rebuild from one. writeToParcel and the Parcel constructor must handle the four
 * values in the same order, because a Parcel is read back by position.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class FoodspotTime implements Parcelable {

	@SerializedName("serving_time_id") private long servingTimeId;
	@SerializedName("start_at") private Date startAt;
	@SerializedName("finish_at") private Date finishAt;
	@SerializedName("delivery_at") private Date deliveryAt;

	public long getServingTimeId() {
		return servingTimeId;
	}

	public void setServingTimeId(final long servingTimeId) {
		this.servingTimeId = servingTimeId;
	}

	public Date getStartAt() {
		return startAt;
	}

	public void setStartAt(final Date startAt) {
		this.startAt = startAt;
	}

	public Date getFinishAt() {
		return finishAt;
	}

	public void setFinishAt(final Date finishAt) {
		this.finishAt = finishAt;
	}

	public Date getDeliveryAt() {
		return deliveryAt;
	}

	public void setDeliveryAt(final Date deliveryAt) {
		this.deliveryAt = deliveryAt;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// Each Date is written as its epoch milliseconds, with -1 standing for null, so a Date
		// whose time is exactly -1 ms would read back as null.
		dest.writeLong(this.servingTimeId);
		dest.writeLong(this.startAt != null ? this.startAt.getTime() : -1);
		dest.writeLong(this.finishAt != null ? this.finishAt.getTime() : -1);
		dest.writeLong(this.deliveryAt != null ? this.deliveryAt.getTime() : -1);
	}

	/**
	 * Reads in the order writeToParcel wrote: id, start, finish, delivery, and turns each -1 back
	 * into null.
	 */
	protected FoodspotTime(final Parcel in) {
		this.servingTimeId = in.readLong();
		long tmpStartAt = in.readLong();
		this.startAt = tmpStartAt == -1 ? null : new Date(tmpStartAt);
		long tmpFinishAt = in.readLong();
		this.finishAt = tmpFinishAt == -1 ? null : new Date(tmpFinishAt);
		long tmpDeliveryAt = in.readLong();
		this.deliveryAt = tmpDeliveryAt == -1 ? null : new Date(tmpDeliveryAt);
	}

	/**
	 * Android uses this creator to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<FoodspotTime> CREATOR = new Parcelable.Creator<FoodspotTime>() {
		@Override
		public FoodspotTime createFromParcel(final Parcel source) {
			return new FoodspotTime(source);
		}

		@Override
		public FoodspotTime[] newArray(final int size) {
			return new FoodspotTime[size];
		}
	};

}
