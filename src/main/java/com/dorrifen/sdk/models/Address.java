/*
 * Gson model of an address from the lookup. The snake_case JSON fields map through @SerializedName
 * and the others by field name. Only the coordinates have setters, so they are the only fields
 * that can change after parsing.
 */
package com.dorrifen.sdk.models;

import com.google.gson.annotations.SerializedName;

/**
 * An address suggestion or its details from the address lookup.
 */
public class Address {

    private String id;
    private String place;
    @SerializedName("street_number")
    private String streetNumber;
    @SerializedName("street_name")
    private String streetName;
    private String country;
    /**
     * Latitude and longitude are primitive doubles, so when they are missing from the JSON they
     * stay 0.0 instead of null.
     */
    private double latitude;
    private double longitude;
    private String postcode;
    private String locality;
    @SerializedName("administrative_area")
    private String administrativeArea;
    @SerializedName("formatted_address")
    private String formattedAddress;
    /**
     * Boolean fields default to false when the JSON omits them.
     */
    @SerializedName("is_number_first")
    private boolean numberFirst;
    @SerializedName("is_custom")
    private boolean custom;

    public String getId() {
        return id;
    }

    public String getPlace() {
        return place;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public String getStreetName() {
        return streetName;
    }

    public String getCountry() {
        return country;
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

    public String getLocality() {
        return locality;
    }

    public String getAdministrativeArea() {
        return administrativeArea;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public boolean isNumberFirst() {
        return numberFirst;
    }

    public boolean isCustom() {
        return custom;
    }
}
