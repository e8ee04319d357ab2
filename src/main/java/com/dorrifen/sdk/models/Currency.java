/*
 * Gson model of a currency with its code, symbol and two rounding units, one for amounts and one
 * for tips. It is Parcelable. The Parcel constructor reads the fields in the order writeToParcel
 * writes them.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Rounding units are in currency units, e.g. 0.05 rounds to five cents.
 */
public class Currency implements Parcelable {

    private String code;

    private String symbol;

    @SerializedName("rounding_unit")
    private double roundingUnit;

    @SerializedName("rounding_unit_tip")
    private double roundingUnitTip;

    public String getCode() {
        return code;
    }

    public String getSymbol() {
        return symbol;
    }

    public double getRoundingUnit() {
        return roundingUnit;
    }

    public double getRoundingUnitTip() {
        return roundingUnitTip;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.symbol);
        // The two rounding units are written back to back, first roundingUnit and then
        // roundingUnitTip.
        dest.writeDouble(this.roundingUnit);
        dest.writeDouble(this.roundingUnitTip);
    }

    /**
     * Reads in the order of writeToParcel. Both units are doubles, so reading them in the wrong
     * order would swap them without any error.
     */
    protected Currency(Parcel in) {
        this.code = in.readString();
        this.symbol = in.readString();
        this.roundingUnit = in.readDouble();
        this.roundingUnitTip = in.readDouble();
    }

    public static final Creator<Currency> CREATOR = new Creator<Currency>() {
        @Override
        public Currency createFromParcel(Parcel source) {
            return new Currency(source);
        }

        @Override
        public Currency[] newArray(int size) {
            return new Currency[size];
        }
    };
}
