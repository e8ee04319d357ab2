/*
 * Carries four profile strings that Gson fills from snake_case JSON keys and that callers read
 * through getters. As a Parcelable, it can pass between Android components: writeToParcel writes
 * the strings in a fixed order, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same order.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The Facebook profile fields requested at sign-in; the email may be missing.
 */
public class FBResponse implements Parcelable {

    private String id;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    private String email;

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each field is a nullable string, so a null email is written and read back as null.
        dest.writeString(this.id);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.email);
    }

    /**
     * Must read in exactly the order writeToParcel writes; swapping two lines silently moves
     * values between fields.
     */
    protected FBResponse(Parcel in) {
        this.id = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.email = in.readString();
    }

    public static final Creator<FBResponse> CREATOR = new Creator<FBResponse>() {
        @Override
        public FBResponse createFromParcel(Parcel source) {
            return new FBResponse(source);
        }

        @Override
        public FBResponse[] newArray(int size) {
            return new FBResponse[size];
        }
    };
}
