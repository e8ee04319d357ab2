/*
 * Pairs a TravelType with an optional eta in an immutable object whose final fields are set only
 * by the constructors. Parcelling writes the type's ordinal, or -1 for null, and then the eta as a
 * boxed value; the Parcel constructor maps them back in that order.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A travel type with its estimated travel time in minutes, or null when unknown.
 */
public class TravelTypeModel implements Parcelable {

    private final TravelType travelType;
    private final Double eta;

    public TravelTypeModel(TravelType travelType, Double eta) {
        this.travelType = travelType;
        this.eta = eta;
    }

    public TravelType getTravelType() {
        return travelType;
    }

    public Double getEta() {
        return eta;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Reading indexes values() by this number, so -1 marks null and any other value must be a
        // valid ordinal, e.g. 2 for WALKING.
        dest.writeInt(this.travelType == null ? -1 : this.travelType.ordinal());
        dest.writeValue(this.eta);
    }

    protected TravelTypeModel(Parcel in) {
        int tmpTravelType = in.readInt();
        this.travelType = tmpTravelType == -1 ? null : TravelType.values()[tmpTravelType];
        // readValue keeps a null eta as null instead of turning it into 0.
        this.eta = (Double) in.readValue(Double.class.getClassLoader());
    }

    public static final Creator<TravelTypeModel> CREATOR = new Creator<TravelTypeModel>() {
        @Override
        public TravelTypeModel createFromParcel(Parcel source) {
            return new TravelTypeModel(source);
        }

        @Override
        public TravelTypeModel[] newArray(int size) {
            return new TravelTypeModel[size];
        }
    };

    public enum TravelType {
        DRIVING,
        CYCLING,
        WALKING
    }
}
