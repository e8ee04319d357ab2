/*
 * Holds how a currency amount is laid out: whether a space goes with the symbol, where the symbol
 * goes, and which decimal and thousands separators to use. Gson reads these from the JSON keys in
 * @SerializedName. The class only stores the values and formats nothing itself. For parcelling it
 * writes the flag as one byte followed by three strings, and the Parcel constructor reads them
 * back in that order.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CurrencySettings implements Parcelable {

    @SerializedName("currency_space")
    private boolean currencySpace;

    @SerializedName("symbol_position")
    private String symbolPosition;

    @SerializedName("decimal_separator")
    private String decimalSeparator;

    @SerializedName("thousands_separator")
    private String thousandsSeparator;

    public boolean isCurrencySpace() {
        return currencySpace;
    }

    public void setCurrencySpace(final boolean currencySpace) {
        this.currencySpace = currencySpace;
    }

    public String getSymbolPosition() {
        return symbolPosition;
    }

    public void setSymbolPosition(final String symbolPosition) {
        this.symbolPosition = symbolPosition;
    }

    public String getDecimalSeparator() {
        return decimalSeparator;
    }

    public void setDecimalSeparator(final String decimalSeparator) {
        this.decimalSeparator = decimalSeparator;
    }

    public String getThousandsSeparator() {
        return thousandsSeparator;
    }

    public void setThousandsSeparator(final String thousandsSeparator) {
        this.thousandsSeparator = thousandsSeparator;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag goes first as a single byte, 1 or 0, because the constructor reads that byte
        // before the three strings; reordering here without changing the constructor misreads
        // every value.
        dest.writeByte(this.currencySpace ? (byte) 1 : (byte) 0);
        dest.writeString(this.symbolPosition);
        dest.writeString(this.decimalSeparator);
        dest.writeString(this.thousandsSeparator);
    }

    public CurrencySettings() {
    }

    protected CurrencySettings(Parcel in) {
        this.currencySpace = in.readByte() != 0;
        // Strings come back exactly as written, including null for a separator or position that
        // was never set.
        this.symbolPosition = in.readString();
        this.decimalSeparator = in.readString();
        this.thousandsSeparator = in.readString();
    }

    public static final Creator<CurrencySettings> CREATOR = new Creator<CurrencySettings>() {
        @Override
        public CurrencySettings createFromParcel(Parcel source) {
            return new CurrencySettings(source);
        }

        @Override
        public CurrencySettings[] newArray(int size) {
            return new CurrencySettings[size];
        }
    };
}
