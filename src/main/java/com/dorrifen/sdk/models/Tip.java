/*
 * Holds an int rate that callers set with setRate before a Tip is sent, and parcels it as one int
 * that is read back in the same position.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Tip sent with calculations and orders; only the rate is set.
 */
public class Tip implements Parcelable {

    /**
     * Defaults to 0 for a new Tip and has no getter here, so only serialization reads it.
     */
    private int rate;

    public Tip() {
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.rate);
    }

    protected Tip(Parcel in) {
        this.rate = in.readInt();
    }

    public static final Creator<Tip> CREATOR = new Creator<Tip>() {
        @Override
        public Tip createFromParcel(Parcel source) {
            return new Tip(source);
        }

        @Override
        public Tip[] newArray(int size) {
            return new Tip[size];
        }
    };
}
