package com.dorrifen.menuwhite.models.map;

/** The part of the map that the camera shows. */
public interface VisibleRegion {
    /**
     * The smallest bounds around the visible area. With a tilted or rotated camera these hold more
     * than is shown.
     */
    LatLngBounds getLatLngBounds();
}
