package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A venue's taxes; no field is read in the app, so only the presence travels.
 */
public class Taxes implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Reads nothing, to match writeToParcel. Any field added later must be written and read in the
     * same order.
     */
    protected Taxes(Parcel in) {
    }

    public static final Creator<Taxes> CREATOR = new Creator<Taxes>() {
        @Override
        public Taxes createFromParcel(Parcel source) {
            return new Taxes(source);
        }

        @Override
        public Taxes[] newArray(int size) {
            return new Taxes[size];
        }
    };
}
