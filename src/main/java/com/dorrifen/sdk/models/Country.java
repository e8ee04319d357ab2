/*
 * Gson model of a country with its calling code and nested CurrencySettings. It is Parcelable so
 * it can travel in a Bundle. writeToParcel and the Parcel constructor must keep the same field
 * order.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Country implements Parcelable {

    private String name;

    @SerializedName("calling_code")
    private String callingCode;

    @SerializedName("currency_settings")
    private CurrencySettings currencySettings;

    public String getName() {
        return name;
    }

    public String getCallingCode() {
        return callingCode;
    }

    public CurrencySettings getCurrencySettings() {
        return currencySettings;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.callingCode);
        // Writes the nested object with the same flags; a null currencySettings is written as a
        // null marker.
        dest.writeParcelable(this.currencySettings, flags);
    }

    protected Country(Parcel in) {
        this.name = in.readString();
        this.callingCode = in.readString();
        // The CurrencySettings class loader lets the nested parcelable be recreated; a null
        // written above reads back as null.
        this.currencySettings = in.readParcelable(CurrencySettings.class.getClassLoader());
    }

    /**
     * Parcelable requires this static CREATOR so that Parcel can rebuild Country objects and
     * arrays.
     */
    public static final Creator<Country> CREATOR = new Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel source) {
            return new Country(source);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };
}
