/*
 * Holds one offset string and parcels it as a single string, which the Parcel constructor reads
 * back through CREATOR.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The offset is appended to "GMT" by DateUtils, e.g. "+02:00".
 */
public class Timezone implements Parcelable {

    /**
     * Kept unparsed, so a null or malformed value passes unchanged to whatever formats it.
     */
    private String offset;

    public String getOffset() {
        return offset;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.offset);
    }

    protected Timezone(Parcel in) {
        // Comes back as null when null was written.
        this.offset = in.readString();
    }

    public static final Creator<Timezone> CREATOR = new Creator<Timezone>() {
        @Override
        public Timezone createFromParcel(Parcel source) {
            return new Timezone(source);
        }

        @Override
        public Timezone[] newArray(int size) {
            return new Timezone[size];
        }
    };
}
