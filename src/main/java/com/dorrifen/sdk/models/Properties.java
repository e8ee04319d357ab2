/*
 * Card and location attributes that Gson maps from snake_case JSON keys; the same object is
 * carried between Android components in a Parcel. maxCashAmount and isWaitUntilPaid have getters
 * but no setters, so only Gson or a Parcel sets them. The Parcel is written in a different order
 * from the field declarations, and the Parcel constructor must read in exactly the order
 * writeToParcel writes.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Properties implements Parcelable {

    @SerializedName("country_of_issuance")
    private String countryOfIssuance;

    @SerializedName("location_type")
    private String locationType;

    /**
     * A primitive, so it is false when the JSON omits the key.
     */
    @SerializedName("pos_wait_until_paid")
    private boolean isWaitUntilPaid;

    private String alisa;

    /**
     * A primitive int, so it is 0 when the key is absent.
     */
    @SerializedName("max_cash_amount")
    private int maxCashAmount;

    @SerializedName("card_type")
    private String cardType;
    @SerializedName("masked_number")
    private String maskedNumber;
    /**
     * expirationDate, expirationYear and expirationMonth are stored independently; nothing here
     * keeps them consistent with each other.
     */
    @SerializedName("expiration_date")
    private String expirationDate;
    @SerializedName("expiration_year")
    private String expirationYear;
    @SerializedName("card_holder_name")
    private String cardHolderName;
    @SerializedName("expiration_month")
    private String expirationMonth;
    @SerializedName("last_four_digits")
    private String lastFourDigits;

    public String getAlisa() {
        return alisa;
    }

    public void setAlisa(String alisa) {
        this.alisa = alisa;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getMaskedNumber() {
        return maskedNumber;
    }

    public void setMaskedNumber(String maskedNumber) {
        this.maskedNumber = maskedNumber;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getExpirationYear() {
        return expirationYear;
    }

    public void setExpirationYear(String expirationYear) {
        this.expirationYear = expirationYear;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public String getExpirationMonth() {
        return expirationMonth;
    }

    public void setExpirationMonth(String expirationMonth) {
        this.expirationMonth = expirationMonth;
    }

    public String getLastFourDigits() {
        return lastFourDigits;
    }

    public void setLastFourDigits(String lastFourDigits) {
        this.lastFourDigits = lastFourDigits;
    }

    public String getCountryOfIssuance() {
        return countryOfIssuance;
    }

    public void setCountryOfIssuance(String countryOfIssuance) {
        this.countryOfIssuance = countryOfIssuance;
    }

    public String getLocationType() {
        return locationType;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public int getMaxCashAmount() {
        return maxCashAmount;
    }

    public boolean isWaitUntilPaid() {
        return isWaitUntilPaid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the Parcel format; adding a field means adding it at the same position
        // in the Parcel constructor.
        dest.writeString(this.alisa);
        dest.writeString(this.cardType);
        dest.writeString(this.maskedNumber);
        dest.writeString(this.expirationDate);
        dest.writeString(this.expirationYear);
        dest.writeString(this.cardHolderName);
        dest.writeString(this.expirationMonth);
        dest.writeString(this.lastFourDigits);
        dest.writeString(this.countryOfIssuance);
        dest.writeString(this.locationType);
        // The boolean is written as a byte, 1 or 0.
        dest.writeByte(this.isWaitUntilPaid ? (byte) 1 : (byte) 0);
        dest.writeInt(this.maxCashAmount);
    }

    public Properties() {
    }

    protected Properties(Parcel in) {
        this.alisa = in.readString();
        this.cardType = in.readString();
        this.maskedNumber = in.readString();
        this.expirationDate = in.readString();
        this.expirationYear = in.readString();
        this.cardHolderName = in.readString();
        this.expirationMonth = in.readString();
        this.lastFourDigits = in.readString();
        this.countryOfIssuance = in.readString();
        this.locationType = in.readString();
        // Any non-zero byte reads back as true.
        this.isWaitUntilPaid = in.readByte() != 0;
        this.maxCashAmount = in.readInt();
    }

    public static final Parcelable.Creator<Properties> CREATOR = new Parcelable.Creator<Properties>() {
        @Override
        public Properties createFromParcel(Parcel source) {
            return new Properties(source);
        }

        @Override
        public Properties[] newArray(int size) {
            return new Properties[size];
        }
    };
}
