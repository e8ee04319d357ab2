/*
 * Mutable delivery address model used in three ways. Gson maps its snake_case JSON through
 * @SerializedName, Parcelable carries it in a Bundle, and equals and hashCode compare only the
 * coordinates, formatted address and apartment number. Ids, notes, flags and the foodspot play no
 * part in comparisons, so a Set or a list lookup treats addresses that differ only there as one.
 * The parcel form writes every field, including the nested Foodspot, in one fixed order that the
 * Parcel constructor mirrors.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * A customer's delivery address, also sent as an order type's delivery info. Gson writes it to the
 * locally stored last address as well.
 */
public class DeliveryAddress implements Parcelable {

    private String id;
    private String place;
    @SerializedName("street_number")
    private String streetNumber;
    @SerializedName("street_name")
    private String streetName;
    private String country;
    /**
     * Primitive coordinates default to 0.0 when the JSON omits them, and two such addresses
     * compare equal on these fields.
     */
    private double latitude;
    private double longitude;
    private String postcode;
    private String locality;
    private String district;
    private String region;
    @SerializedName("formatted_address")
    private String formattedAddress;
    @SerializedName("apartment_number")
    private String apartmentNumber;
    private String notes;
    @SerializedName("is_number_first")
    private boolean numberFirst;
    @SerializedName("is_custom")
    private boolean custom;
    /**
     * Has no setter, so it is only filled by Gson or from a parcel.
     */
    private Foodspot foodspot;

    /**
     * The empty constructor lets an address be built field by field through the setters; Gson can
     * also use it.
     */
    public DeliveryAddress() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getRegion() {
        return region;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    public String getApartmentNumber() {
        return apartmentNumber;
    }

    public void setApartmentNumber(String apartmentNumber) {
        this.apartmentNumber = apartmentNumber;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public boolean isNumberFirst() {
        return numberFirst;
    }

    public void setNumberFirst(boolean numberFirst) {
        this.numberFirst = numberFirst;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public Foodspot getFoodspot() {
        return foodspot;
    }

    /**
     * Two addresses match when they point at the same place and apartment, whatever their ids, so
     * a locally stored address matches the copy saved on the account.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DeliveryAddress)) return false;
        DeliveryAddress that = (DeliveryAddress) o;
        // Double.compare counts NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // how the boxed doubles hash in hashCode. For example, two addresses at 52.1, 4.3 with the
        // same formatted address and apartment "2B" are equal even when their ids and notes
        // differ.
        return Double.compare(that.latitude, latitude) == 0
                && Double.compare(that.longitude, longitude) == 0
                && Objects.equals(formattedAddress, that.formattedAddress)
                && Objects.equals(apartmentNumber, that.apartmentNumber);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the four fields that equals compares, so equal addresses get equal
        // hashes; a field added to one method must also be added to the other.
        return Objects.hash(latitude, longitude, formattedAddress, apartmentNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.place);
        dest.writeString(this.streetNumber);
        dest.writeString(this.streetName);
        dest.writeString(this.country);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.postcode);
        dest.writeString(this.locality);
        dest.writeString(this.district);
        dest.writeString(this.region);
        dest.writeString(this.formattedAddress);
        dest.writeString(this.apartmentNumber);
        dest.writeString(this.notes);
        // Parcel has no boolean writer here, so each flag is written as a byte with 1 for true;
        // the constructor reads any non-zero byte as true.
        dest.writeByte(this.numberFirst ? (byte) 1 : (byte) 0);
        dest.writeByte(this.custom ? (byte) 1 : (byte) 0);
        // The foodspot is written as a nested parcelable; a null foodspot is written as a marker
        // and reads back as null.
        dest.writeParcelable(this.foodspot, flags);
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them. Changing one order without
     * the other shifts values into the wrong fields, for example the strings after a change to the
     * order of region and formattedAddress.
     */
    protected DeliveryAddress(Parcel in) {
        this.id = in.readString();
        this.place = in.readString();
        this.streetNumber = in.readString();
        this.streetName = in.readString();
        this.country = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.postcode = in.readString();
        this.locality = in.readString();
        this.district = in.readString();
        this.region = in.readString();
        this.formattedAddress = in.readString();
        this.apartmentNumber = in.readString();
        this.notes = in.readString();
        this.numberFirst = in.readByte() != 0;
        this.custom = in.readByte() != 0;
        // The Foodspot class loader is needed to recreate the nested parcelable.
        this.foodspot = in.readParcelable(Foodspot.class.getClassLoader());
    }

    /**
     * Parcelable requires this static CREATOR so that Parcel can rebuild DeliveryAddress objects
     * and arrays.
     */
    public static final Creator<DeliveryAddress> CREATOR = new Creator<DeliveryAddress>() {
        @Override
        public DeliveryAddress createFromParcel(Parcel source) {
            return new DeliveryAddress(source);
        }

        @Override
        public DeliveryAddress[] newArray(int size) {
            return new DeliveryAddress[size];
        }
    };
}
