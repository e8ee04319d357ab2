package com.dorrifen.sdk.models;

/**
 * The customer's position sent with address lookups to rank nearby results first.
 */
public class CustomerLocation {

    /**
     * No getters; Gson reads the fields directly when serialising.
     */
    private double latitude;
    private double longitude;

    public CustomerLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
