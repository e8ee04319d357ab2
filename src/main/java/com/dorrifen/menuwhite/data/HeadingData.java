/*
 * Describes a heading: whether to show a map, the user and venue coordinates, a title and a top
 * padding. All are fixed in the constructor.
 */
package com.dorrifen.menuwhite.data;

import com.dorrifen.menuwhite.models.map.LatLng;

public class HeadingData {
    private boolean shouldShowMap;
    private LatLng userLatLng;
    private LatLng venueLatLng;
    private String title;
    private int topPadding;

    /**
     * Nothing ties the coordinates to shouldShowMap: either LatLng is stored as given, null or
     * not. topPadding has no unit or range enforced here.
     */
    public HeadingData(boolean shouldShowMap, LatLng userLatLng, LatLng venueLatLng, String title, int topPadding){
        this.shouldShowMap = shouldShowMap;
        this.userLatLng = userLatLng;
        this.venueLatLng = venueLatLng;
        this.title = title;
        this.topPadding = topPadding;
    }

    public boolean shouldShowMap() {
        return shouldShowMap;
    }

    public LatLng getUserLatLng() {
        return userLatLng;
    }

    public LatLng getVenueLatLng() {
        return venueLatLng;
    }

    public String getTitle() {
        return title;
    }

    public int getTopPadding() {
        return topPadding;
    }
}
