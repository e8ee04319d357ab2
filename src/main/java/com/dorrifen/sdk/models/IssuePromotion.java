/*
 * Holds a promotion's expiry and creation instants, which Gson fills from expire_at and created_at
 * and which are carried across Android Parcels. A Parcel can either build a new instance through
 * CREATOR or refill an existing one through readFromParcel, and both read the two longs in the
 * order writeToParcel wrote them.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class IssuePromotion implements Parcelable {

	/**
	 * A no-argument constructor, alongside the Parcel one, for an empty instance to fill through
	 * setters or readFromParcel.
	 */
	public IssuePromotion() {

	}

	/** Date and time till which a promotion can be used. */
	@SerializedName("expire_at") private Date expireAt;

	/** Date and time when a promotion was issued. */
	@SerializedName("created_at") private Date createAt;

	public Date getExpireAt() {
		return expireAt;
	}

	public void setExpireAt(final Date expireAt) {
		this.expireAt = expireAt;
	}

	public Date getCreateAt() {
		return createAt;
	}

	public void setCreateAt(final Date createAt) {
		this.createAt = createAt;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// Null dates are written as -1 and read back as null.
		dest.writeLong(this.expireAt != null ? this.expireAt.getTime() : -1);
		dest.writeLong(this.createAt != null ? this.createAt.getTime() : -1);
	}

	/**
	 * Mirrors the Parcel constructor, so any change to field order must be made here, there and in
	 * writeToParcel together.
	 */
	public void readFromParcel(final Parcel source) {
		long tmpExpireAt = source.readLong();
		this.expireAt = tmpExpireAt == -1 ? null : new Date(tmpExpireAt);
		long tmpCreateAt = source.readLong();
		this.createAt = tmpCreateAt == -1 ? null : new Date(tmpCreateAt);
	}

	protected IssuePromotion(final Parcel in) {
		long tmpExpireAt = in.readLong();
		this.expireAt = tmpExpireAt == -1 ? null : new Date(tmpExpireAt);
		long tmpCreateAt = in.readLong();
		this.createAt = tmpCreateAt == -1 ? null : new Date(tmpCreateAt);
	}

	public static final Parcelable.Creator<IssuePromotion> CREATOR = new Parcelable.Creator<IssuePromotion>() {
		@Override
		public IssuePromotion createFromParcel(final Parcel source) {
			return new IssuePromotion(source);
		}

		@Override
		public IssuePromotion[] newArray(final int size) {
			return new IssuePromotion[size];
		}
	};

}
