/*
 * Holds a position either as an Android Location or as raw latitude and longitude, together with
 * an ISO country code. The coordinate getters read the Location whenever one is present and only
 * fall back to the stored numbers when it is null.
 */
package com.dorrifen.sdk.modules.modulesmodels.locationmodels;

import android.location.Location;

public class MLocation {

    private Location location;
    private String isoCountryCode;
    /**
     * -1 marks a coordinate that was never set, and the getters report it as 0. For example, new
     * MLocation(null) yields latitude 0 and longitude 0.
     */
    private double latitude = -1;
    private double longitude = -1;

    public MLocation(Location location) {
        this.location = location;
    }

    public MLocation(Location location, String isoCountryCode) {
        this.location = location;
        this.isoCountryCode = isoCountryCode;
    }

    /**
     * Keeps the raw numbers and also wraps them in a new Location. The getters therefore read that
     * Location, unless setLocation(null) later clears it and the stored fields take over.
     */
    public MLocation(double latitude, double longitude, String country) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.isoCountryCode = country;
        location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    public double getLongitude() {
        double longitude = 0d;
        // A non-null Location wins even if the raw fields were set, so the two sources never mix
        // within one call.
        if (location != null)
            longitude = location.getLongitude();
        else
            longitude = this.longitude == -1 ? 0 : this.longitude;
        return longitude;
    }

    public double getLatitude() {
        double latitude = 0d;
        if (location != null)
            latitude = location.getLatitude();
        else
            latitude = this.latitude == -1 ? 0 : this.latitude;
        return latitude;
    }

    public String getIsoCountryCode() {
        return isoCountryCode;
    }

    public void setIsoCountryCode(String isoCountryCode) {
        this.isoCountryCode = isoCountryCode;
    }
}
