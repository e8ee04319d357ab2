package com.dorrifen.menuwhite.models.map;

/** Where the map camera points and how far it is zoomed in. */
public interface CameraPosition {
    LatLng getTarget();

    /**
     * A larger zoom shows a smaller area of the map in more detail.
     */
    float getZoom();

    interface Builder {
        Builder target(LatLng target);

        Builder zoom(float zoom);

        CameraPosition build();
    }
}
