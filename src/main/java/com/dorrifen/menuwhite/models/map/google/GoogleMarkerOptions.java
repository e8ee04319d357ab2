/*
 * Builds a library MarkerOptions through the app's Marker.Options interface. Each setter writes
 * into the one library object this wrapper owns and returns this for chaining.
 * GoogleMapClient.addMarker reads that object back with unwrap.
 */
package com.dorrifen.menuwhite.models.map.google;

import com.dorrifen.menuwhite.models.map.BitmapDescriptor;
import com.dorrifen.menuwhite.models.map.LatLng;
import com.dorrifen.menuwhite.models.map.Marker;

/** Pass-through wrapper for {@link com.google.android.gms.maps.model.MarkerOptions}. */
final class GoogleMarkerOptions implements Marker.Options {
    private final com.google.android.gms.maps.model.MarkerOptions mDelegate =
            new com.google.android.gms.maps.model.MarkerOptions();

    /**
     * Returns the owned library object itself, so later setter calls on this wrapper change what
     * unwrap returns.
     */
    static com.google.android.gms.maps.model.MarkerOptions unwrap(Marker.Options options) {
        return ((GoogleMarkerOptions) options).mDelegate;
    }

    @Override
    public Marker.Options position(LatLng position) {
        // position must be a GoogleLatLng, because unwrap casts it.
        mDelegate.position(GoogleLatLng.unwrap(position));
        return this;
    }

    @Override
    public Marker.Options title(String title) {
        mDelegate.title(title);
        return this;
    }

    @Override
    public Marker.Options icon(BitmapDescriptor icon) {
        mDelegate.icon(GoogleBitmapDescriptor.unwrap(icon));
        return this;
    }

    @Override
    public Marker.Options anchor(float u, float v) {
        // u and v are fractions of the icon's width and height. For example, 0.5 and 1 anchor the
        // marker at its bottom center.
        mDelegate.anchor(u, v);
        return this;
    }

    @Override
    public Marker.Options zIndex(float zIndex) {
        mDelegate.zIndex(zIndex);
        return this;
    }
}
