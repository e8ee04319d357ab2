/*
 * Holds one int setting, filled by Gson from max_comment_limit, and parcels it as a single int so
 * it can be passed between Android components.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A venue's integration settings.
 */
public class Integration implements Parcelable {

    /**
     * Stays 0 when the key is absent, because nothing else assigns this int field.
     */
    @SerializedName("max_comment_limit")
    private int maxCommentLimit;

    public int getMaxCommentLimit() {
        return maxCommentLimit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.maxCommentLimit);
    }

    /**
     * Reads back the one int that writeToParcel writes, through CREATOR.
     */
    protected Integration(Parcel in) {
        this.maxCommentLimit = in.readInt();
    }

    public static final Creator<Integration> CREATOR = new Creator<Integration>() {
        @Override
        public Integration createFromParcel(Parcel source) {
            return new Integration(source);
        }

        @Override
        public Integration[] newArray(int size) {
            return new Integration[size];
        }
    };
}
