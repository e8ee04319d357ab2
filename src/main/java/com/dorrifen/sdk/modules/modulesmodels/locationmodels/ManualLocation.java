package com.dorrifen.sdk.modules.modulesmodels.locationmodels;

/**
 * A named place the customer can pick instead of the device location.
 */
public class ManualLocation {

    private String name;
    /**
     * These are plain doubles, so when left unset they read 0.0, never null.
     */
    private double latitude;
    private double longitude;

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
