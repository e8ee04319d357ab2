/*
 * Pairs a Venue with a float distance; this class only sets distance, as venue has no setter here.
 */
package com.dorrifen.sdk.models;

public class DirectoryVenue {

    private Venue venue;

    private float distance;

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getDistance() {
        return distance;
    }

    public Venue getVenue() {
        return venue;
    }
}
