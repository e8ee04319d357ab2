/*
 * Gson model of a customer's first and last name from an order. It is Parcelable, and both strings
 * are parcelled in the same order they are read back.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The customer's name as stored on an order.
 */
public class CustomerAccountInfo implements Parcelable {

    /**
     * The Java field name differs from the JSON key, so the first name is only filled through the
     * first_name mapping.
     */
    @SerializedName("first_name")
    private String firstname;

    @SerializedName("last_name")
    private String lastName;

    public String getFirstname() {
        return firstname;
    }

    public String getLastName() {
        return lastName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.firstname);
        dest.writeString(this.lastName);
    }

    /**
     * Reads firstname and then lastName, the order writeToParcel writes them; since both are
     * strings, reading them in the wrong order would swap the names.
     */
    protected CustomerAccountInfo(Parcel in) {
        this.firstname = in.readString();
        this.lastName = in.readString();
    }

    public static final Creator<CustomerAccountInfo> CREATOR = new Creator<CustomerAccountInfo>() {
        @Override
        public CustomerAccountInfo createFromParcel(Parcel source) {
            return new CustomerAccountInfo(source);
        }

        @Override
        public CustomerAccountInfo[] newArray(int size) {
            return new CustomerAccountInfo[size];
        }
    };
}
