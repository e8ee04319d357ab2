/*
 * Pairs an SDK DirectoryVenue with a selection flag and a map LatLng location, all fixed at
 * construction.
 */
package com.dorrifen.menuwhite.data;

import com.dorrifen.menuwhite.models.map.LatLng;
import com.dorrifen.sdk.models.DirectoryVenue;

public class VenueData {
    private DirectoryVenue directoryVenue;
    private boolean isSelected;
    private LatLng location;

    /**
     * location is passed separately from directoryVenue, so the coordinates come from the caller
     * rather than from the venue object.
     */
    public VenueData(DirectoryVenue directoryVenue, boolean isSelected, LatLng location){
        this.directoryVenue = directoryVenue;
        this.isSelected = isSelected;
        this.location = location;
    }

    public DirectoryVenue getDirectoryVenue() {
        return directoryVenue;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public LatLng getLocation() {
        return location;
    }
}
