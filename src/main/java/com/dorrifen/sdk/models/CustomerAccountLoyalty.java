/*
 * Holds a customer's loyalty standing: point balance, accrued and unbanked points, banked
 * currency, expiry strings, a referral code and codes for showing the user as a QR code or
 * barcode. Gson reads these under the @SerializedName keys. Expiry dates arrive and stay as plain
 * strings, and nothing here parses them. writeToParcel writes the same twelve fields that both the
 * Parcel constructor (used by CREATOR) and readFromParcel (which refills an existing instance)
 * read in the same order, so all three must change together.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CustomerAccountLoyalty implements Parcelable {

    private long id;
    @SerializedName("loyalty_code")
    private String loyaltyCode;
    @SerializedName("point_balance")
    private int pointBalance;
    @SerializedName("total_points_accrued")
    private int totalPointsAccrued;
    @SerializedName("points_expiration_date")
    private String pointsExpirationDate;
    @SerializedName("user_as_qrcode")
    private String userAsQrCode;
    @SerializedName("user_as_barcode")
    private String userAsBarcode;
    @SerializedName("referral_code")
    private String referralCode;
    /**
     * Stored as a double and parcelled with writeDouble, so the value round-trips without
     * narrowing.
     */
    @SerializedName("banked_currency")
    private double bankedCurrency;
    @SerializedName("unbanked_points")
    private int unbankedPoints;
    @SerializedName("banked_currency_expiring_on")
    private String bankedCurrencyExpiringOn;
	/**
	 * Kept as a raw string; this class does not restrict it to any set of values.
	 */
	@SerializedName("user_code_type")
    private String userCodeType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLoyaltyCode() {
        return loyaltyCode;
    }

    public void setLoyaltyCode(String loyaltyCode) {
        this.loyaltyCode = loyaltyCode;
    }

    public int getPointBalance() {
        return pointBalance;
    }

    public void setPointBalance(int pointBalance) {
        this.pointBalance = pointBalance;
    }

    public int getUnbankedPoints() {
        return unbankedPoints;
    }

    public void setUnbankedPoints(int unbankedPoints) {
        this.unbankedPoints = unbankedPoints;
    }

    public int getTotalPointsAccrued() {
        return totalPointsAccrued;
    }

    public void setTotalPointsAccrued(int totalPointsAccrued) {
        this.totalPointsAccrued = totalPointsAccrued;
    }

    public String getPointsExpirationDate() {
        return pointsExpirationDate;
    }

    public void setPointsExpirationDate(String pointsExpirationDate) {
        this.pointsExpirationDate = pointsExpirationDate;
    }

    public String getUserAsQrCode() {
        return userAsQrCode;
    }

    public void setUserAsQrCode(String userAsQrCode) {
        this.userAsQrCode = userAsQrCode;
    }

    public String getUserAsBarcode() {
        return userAsBarcode;
    }

    public void setUserAsBarcode(String userAsBarcode) {
        this.userAsBarcode = userAsBarcode;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public double getBankedCurrency() {
        return bankedCurrency;
    }

    public void setBankedCurrency(double bankedCurrency) {
        this.bankedCurrency = bankedCurrency;
    }

    public String getBankedCurrencyExpiringOn() {
        return bankedCurrencyExpiringOn;
    }

    public void setBankedCurrencyExpiringOn(String bankedCurrencyExpiringOn) {
        this.bankedCurrencyExpiringOn = bankedCurrencyExpiringOn;
    }

    public String getUserCodeType() { return userCodeType; }

    public void setUserCodeType(String userCodeType) { this.userCodeType = userCodeType; }

    public CustomerAccountLoyalty() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: id, code, balance, accrued, expiry, QR, barcode, referral, banked currency,
        // unbanked points, banked expiry, code type. Both readers follow this list, so a new field
        // must take the same position in all three methods.
        dest.writeLong(this.id);
        dest.writeString(this.loyaltyCode);
        dest.writeInt(this.pointBalance);
        dest.writeInt(this.totalPointsAccrued);
        dest.writeString(this.pointsExpirationDate);
        dest.writeString(this.userAsQrCode);
        dest.writeString(this.userAsBarcode);
        dest.writeString(this.referralCode);
        dest.writeDouble(this.bankedCurrency);
        dest.writeInt(this.unbankedPoints);
        dest.writeString(this.bankedCurrencyExpiringOn);
		// Written last, and both readers also take it last.
		dest.writeString(this.userCodeType);
    }

    /**
     * Overwrites every field of this existing instance, unlike the constructor, which builds a new
     * object. The parcel must hold data from writeToParcel and be positioned at its first value.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readLong();
        this.loyaltyCode = source.readString();
        this.pointBalance = source.readInt();
        this.totalPointsAccrued = source.readInt();
        this.pointsExpirationDate = source.readString();
        this.userAsQrCode = source.readString();
        this.userAsBarcode = source.readString();
        this.referralCode = source.readString();
        // Each read must match the type written at that position; for example, readInt here
        // instead of readDouble would push every later read out of line.
        this.bankedCurrency = source.readDouble();
        this.unbankedPoints = source.readInt();
        this.bankedCurrencyExpiringOn = source.readString();
		this.userCodeType = source.readString();
    }

    /**
     * Uses the same read sequence as readFromParcel; CREATOR calls this constructor, not
     * readFromParcel.
     */
    protected CustomerAccountLoyalty(Parcel in) {
        this.id = in.readLong();
        this.loyaltyCode = in.readString();
        this.pointBalance = in.readInt();
        this.totalPointsAccrued = in.readInt();
        this.pointsExpirationDate = in.readString();
        this.userAsQrCode = in.readString();
        this.userAsBarcode = in.readString();
        this.referralCode = in.readString();
        this.bankedCurrency = in.readDouble();
        this.unbankedPoints = in.readInt();
        this.bankedCurrencyExpiringOn = in.readString();
		this.userCodeType = in.readString();
    }

    public static final Creator<CustomerAccountLoyalty> CREATOR = new Creator<CustomerAccountLoyalty>() {
        @Override
        public CustomerAccountLoyalty createFromParcel(Parcel source) {
            return new CustomerAccountLoyalty(source);
        }

        @Override
        public CustomerAccountLoyalty[] newArray(int size) {
            return new CustomerAccountLoyalty[size];
        }
    };
}
