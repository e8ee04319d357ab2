package com.dorrifen.menuwhite.models.map;

/** A marker placed by MapClient.addMarker. */
public interface Marker {
    /** Unique among the markers of one map, so it tells markers apart across wrappers. */
    String getId();

    LatLng getPosition();

    void setPosition(LatLng position);

    void setTitle(String title);

    void setIcon(BitmapDescriptor icon);

    /**
     * Rotation is in degrees.
     */
    void setRotation(float rotation);

    void setZIndex(float zIndex);

    /**
     * The map does not read the tag. It is there for the caller, for example to link a marker to
     * its data.
     */
    Object getTag();

    void setTag(Object tag);

    void remove();

    /** Each setter returns the same options so calls can be chained. */
    interface Options {
        Options position(LatLng position);

        Options title(String title);

        Options icon(BitmapDescriptor icon);

        /**
         * u and v are fractions of the icon size, with 0, 0 the top-left corner.
         */
        Options anchor(float u, float v);

        Options zIndex(float zIndex);
    }
}
