/*
 * Forwards each Marker call to the library marker it wraps, converting positions and icons between
 * app and library types. equals is Object's, so compare wrappers by getId rather than with equals
 * or ==.
 */
package com.dorrifen.menuwhite.models.map.google;

import com.dorrifen.menuwhite.models.map.BitmapDescriptor;
import com.dorrifen.menuwhite.models.map.LatLng;
import com.dorrifen.menuwhite.models.map.Marker;

/**
 * Pass-through wrapper for {@link com.google.android.gms.maps.model.Marker}; a marker may get
 * several wrappers (one per click), which share its id and tag.
 */
final class GoogleMarker implements Marker {
    private final com.google.android.gms.maps.model.Marker mDelegate;

    private GoogleMarker(com.google.android.gms.maps.model.Marker delegate) {
        mDelegate = delegate;
    }

    static Marker wrap(com.google.android.gms.maps.model.Marker marker) {
        return new GoogleMarker(marker);
    }

    @Override
    public String getId() {
        return mDelegate.getId();
    }

    @Override
    public LatLng getPosition() {
        // Returns a new GoogleLatLng on each call, reading the library marker's current position.
        return GoogleLatLng.wrap(mDelegate.getPosition());
    }

    @Override
    public void setPosition(LatLng position) {
        // position must be a GoogleLatLng, because unwrap casts it.
        mDelegate.setPosition(GoogleLatLng.unwrap(position));
    }

    @Override
    public void setTitle(String title) {
        mDelegate.setTitle(title);
    }

    @Override
    public void setIcon(BitmapDescriptor icon) {
        // icon must unwrap as a GoogleBitmapDescriptor.
        mDelegate.setIcon(GoogleBitmapDescriptor.unwrap(icon));
    }

    @Override
    public void setRotation(float rotation) {
        mDelegate.setRotation(rotation);
    }

    @Override
    public void setZIndex(float zIndex) {
        mDelegate.setZIndex(zIndex);
    }

    @Override
    public Object getTag() {
        return mDelegate.getTag();
    }

    @Override
    public void setTag(Object tag) {
        // The tag lives on the library marker, not on this wrapper.
        mDelegate.setTag(tag);
    }

    @Override
    public void remove() {
        // Removes the library marker from the map. This wrapper still exists afterwards but points
        // to the removed marker.
        mDelegate.remove();
    }
}
