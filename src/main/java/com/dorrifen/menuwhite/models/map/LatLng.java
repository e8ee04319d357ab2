package com.dorrifen.menuwhite.models.map;

/** A point in degrees; instances come from MapKit.newLatLng. */
public interface LatLng {
    /**
     * Same order as MapFactory.newLatLng(latitude, longitude). The interface declares no equality,
     * so compare points by these values.
     */
    double getLatitude();

    double getLongitude();
}
