/*
 * Model for a named group of venues with a welcome message, filled by Gson from the JSON keys
 * name, welcome_message and venues, and passable between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the fields in the same order (name, welcome
 * message, venues) because the Parcel data carries no field names.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VenueGroup implements Parcelable {
    @SerializedName("name")
    private String name;
    @SerializedName("welcome_message")
    private String welcomeMessage;
    @SerializedName("venues")
    private ArrayList<Venue> venues;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWelcomeMessage() {
        return welcomeMessage;
    }

    public void setWelcomeMessage(String welcomeMessage) {
        this.welcomeMessage = welcomeMessage;
    }

    public ArrayList<Venue> getVenues() {
        return venues;
    }

    public void setVenues(ArrayList<Venue> venues) {
        this.venues = venues;
    }

    // implementation of the Parcelable interface

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.welcomeMessage);
        // Each Venue is written by its own writeToParcel, and a null list is marked so that
        // createTypedArrayList returns null on read.
        dest.writeTypedList(this.venues);
    }

    public VenueGroup() {
    }

    protected VenueGroup(Parcel in) {
        this.name = in.readString();
        this.welcomeMessage = in.readString();
        // Relies on Venue.CREATOR reading back exactly what Venue writes.
        this.venues = in.createTypedArrayList(Venue.CREATOR);
    }

    public static final Creator<VenueGroup> CREATOR = new Creator<VenueGroup>() {
        @Override
        public VenueGroup createFromParcel(Parcel source) {
            return new VenueGroup(source);
        }

        @Override
        public VenueGroup[] newArray(int size) {
            return new VenueGroup[size];
        }
    };
}
