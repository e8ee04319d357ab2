/*
 * Holds a customer's profile: id, names, email, phone, two opt-in statuses, a demographics list
 * and three flags. Gson fills it from the JSON keys in @SerializedName, and it moves between
 * Android components as a Parcelable. findDemographicById searches whatever list JSON, the setter
 * or the parcel put in place. writeToParcel and the Parcel constructor share one field order, and
 * the opt-in statuses travel as enum ordinals with -1 for null.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Customer account model.
 *
 */
@SuppressWarnings("unused")
public class CustomerAccount implements Parcelable {

    private int id;
    @SerializedName("first_name")
    private String firstname;
    @SerializedName("last_name")
    private String lastName;
    private String email;
    @SerializedName("phone_number")
    private String phoneNumber;
    @SerializedName("optin_status_email")
    private OptinStatus optinStatusEmail;
    /**
     * Push-notification opt-in, kept under its own JSON key and parcelled separately from the
     * email status.
     */
    @SerializedName("optin_status_pn")
    private OptinStatus optinStatusPushNotifications;
    @SerializedName("demographics")
    private List<Demographic> demographics;
    @SerializedName("has_pending_email_change")
    private boolean hasPendingEmailChange;
    @SerializedName("has_pending_phone_number_change")
    private boolean hasPendingPhoneChange;
    @SerializedName("is_social")
    private boolean isSocial;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public OptinStatus getOptinStatusEmail() {
        return optinStatusEmail;
    }

    public List<Demographic> getDemographics() {
        return demographics;
    }

    /**
     * Walks the list from the start and returns the first demographic whose id equals the
     * argument, or null when none matches. An empty list gives null, but a list that was never set
     * is null and makes the loop throw NullPointerException.
     */
    public Demographic findDemographicById(final long id) {
        for (Demographic demographic : demographics) {
            if (demographic.getDemographicId() == id) {
                return demographic;
            }
        }
        return null;
    }

    public void setDemographics(List<Demographic> demographics) {
        this.demographics = demographics;
    }

    public void setOptinStatusEmail(OptinStatus optinStatusEmail) {
        this.optinStatusEmail = optinStatusEmail;
    }

    public OptinStatus getOptinStatusPushNotifications() {
        return optinStatusPushNotifications;
    }

    public void setOptinStatusPushNotifications(OptinStatus optinStatusPushNotifications) {
        this.optinStatusPushNotifications = optinStatusPushNotifications;
    }

    public boolean hasPendingEmailChange() {
        return hasPendingEmailChange;
    }

    public void setHasPendingEmailChange(final boolean hasPendingEmailChange) {
        this.hasPendingEmailChange = hasPendingEmailChange;
    }

    /**
     * No setter exists for this flag or for isSocial, so both are set only through JSON or a
     * parcel.
     */
    public boolean hasPendingPhoneChange() {
        return hasPendingPhoneChange;
    }

    public boolean isSocial() {
        return isSocial;
    }

    public CustomerAccount() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.firstname);
        dest.writeString(this.lastName);
        dest.writeString(this.email);
        dest.writeString(this.phoneNumber);
        // For a status with ordinal 1 the parcel holds 1, and the constructor rebuilds
        // OptinStatus.values()[1]; null becomes -1. Adding or reordering enum constants changes
        // how existing parcels decode.
        dest.writeInt(this.optinStatusEmail == null ? -1 : this.optinStatusEmail.ordinal());
        dest.writeInt(this.optinStatusPushNotifications == null ? -1 : this.optinStatusPushNotifications.ordinal());
        // The list is written as typed parcelables, which is why the constructor must read it with
        // Demographic.CREATOR.
        dest.writeTypedList(this.demographics);
        dest.writeByte((byte) (this.hasPendingEmailChange ? 1 : 0));
        dest.writeByte((byte) (this.hasPendingPhoneChange ? 1 : 0));
        dest.writeByte((byte) (this.isSocial ? 1 : 0));
    }

    /**
     * Reads fields in the exact order writeToParcel writes them.
     */
    protected CustomerAccount(Parcel in) {
        this.id = in.readInt();
        this.firstname = in.readString();
        this.lastName = in.readString();
        this.email = in.readString();
        this.phoneNumber = in.readString();
        int tmpOptinStatusEmail = in.readInt();
        this.optinStatusEmail = tmpOptinStatusEmail == -1 ? null : OptinStatus.values()[tmpOptinStatusEmail];
        int tmpOptinStatusPushNotifications = in.readInt();
        this.optinStatusPushNotifications = tmpOptinStatusPushNotifications == -1 ? null : OptinStatus.values()[tmpOptinStatusPushNotifications];
        // Creates a new list from the parcel, so the reader gets a fresh list rather than the one
        // that was written.
        this.demographics = in.createTypedArrayList(Demographic.CREATOR);
        this.hasPendingEmailChange = in.readByte() != 0;
        this.hasPendingPhoneChange = in.readByte() != 0;
        // Any non-zero byte reads as true, matching the 1 or 0 that writeToParcel writes.
        this.isSocial = in.readByte() != 0;
    }

    public static final Creator<CustomerAccount> CREATOR = new Creator<CustomerAccount>() {
        @Override
        public CustomerAccount createFromParcel(Parcel source) {
            return new CustomerAccount(source);
        }

        @Override
        public CustomerAccount[] newArray(int size) {
            return new CustomerAccount[size];
        }
    };
}
