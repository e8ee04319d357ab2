/*
 * Adapts Google Maps camera updates to the app's own CameraUpdate interface, so the rest of the
 * code can build and pass camera moves without touching Google types. Instances come only from
 * FACTORY. Each FACTORY method converts any app-level position, coordinate or bounds argument with
 * the matching sibling wrapper's unwrap, calls the same-named CameraUpdateFactory method and wraps
 * the result. When an update must reach a Google map, unwrap hands back the stored Google object,
 * and equality, hashing and text all defer to that object.
 */
package com.dorrifen.menuwhite.models.map.google;

import android.graphics.Point;

import com.dorrifen.menuwhite.models.map.CameraPosition;
import com.dorrifen.menuwhite.models.map.CameraUpdate;
import com.dorrifen.menuwhite.models.map.LatLng;
import com.dorrifen.menuwhite.models.map.LatLngBounds;

/** Pass-through wrapper for {@link com.google.android.gms.maps.CameraUpdate CameraUpdate} */
class GoogleCameraUpdate implements CameraUpdate {
    /**
     * The Google update this wrapper stands for; it is set once in the constructor and never
     * replaced, so equals and hashCode stay stable for the wrapper's lifetime.
     */
    private final com.google.android.gms.maps.CameraUpdate mDelegate;

    // Use factory to prevent direct construction.
    private GoogleCameraUpdate(com.google.android.gms.maps.CameraUpdate delegate) {
        mDelegate = delegate;
    }

    /**
     * A single shared factory. Each call builds a new wrapper around a new Google update, so two
     * calls with the same arguments give distinct objects whose equality rests on the Google
     * objects' own equals.
     */
    static final Factory FACTORY =
            new Factory() {
                @Override
                public CameraUpdate zoomIn() {
                    return new GoogleCameraUpdate(com.google.android.gms.maps.CameraUpdateFactory.zoomIn());
                }

                @Override
                public CameraUpdate zoomOut() {
                    return new GoogleCameraUpdate(com.google.android.gms.maps.CameraUpdateFactory.zoomOut());
                }

                @Override
                public CameraUpdate scrollBy(float xPixel, float yPixel) {
                    return new GoogleCameraUpdate(com.google.android.gms.maps.CameraUpdateFactory.scrollBy(xPixel, yPixel));
                }

                @Override
                public CameraUpdate zoomTo(float zoom) {
                    return new GoogleCameraUpdate(com.google.android.gms.maps.CameraUpdateFactory.zoomTo(zoom));
                }

                @Override
                public CameraUpdate zoomBy(float amount) {
                    return new GoogleCameraUpdate(com.google.android.gms.maps.CameraUpdateFactory.zoomBy(amount));
                }

                @Override
                public CameraUpdate zoomBy(float amount, Point focus) {
                    return new GoogleCameraUpdate(com.google.android.gms.maps.CameraUpdateFactory.zoomBy(amount, focus));
                }

                @Override
                public CameraUpdate newCameraPosition(CameraPosition c) {
                    // Google's factory needs its own CameraPosition type, so the app value is
                    // converted first and must be one that GoogleCameraPosition.unwrap accepts.
                    return new GoogleCameraUpdate(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(GoogleCameraPosition.unwrap(c)));
                }

                @Override
                public CameraUpdate newLatLng(LatLng c) {
                    return new GoogleCameraUpdate(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(GoogleLatLng.unwrap(c)));
                }

                @Override
                public CameraUpdate newLatLngZoom(LatLng c, float zoom) {
                    return new GoogleCameraUpdate(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(GoogleLatLng.unwrap(c), zoom));
                }

                @Override
                public CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
                    // This overload leaves the viewport size to the map, unlike the overload
                    // below, which takes the width and height in pixels from the caller.
                    return new GoogleCameraUpdate(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(GoogleLatLngBounds.unwrap(bounds), padding));
                }

                @Override
                public CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
                    return new GoogleCameraUpdate(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(GoogleLatLngBounds.unwrap(bounds), width, height, padding));
                }
            };

    static com.google.android.gms.maps.CameraUpdate unwrap(CameraUpdate update) {
        // Precondition: update must be a GoogleCameraUpdate built by FACTORY. Any other
        // CameraUpdate implementation makes the cast throw ClassCastException, and null passes the
        // cast but throws NullPointerException on the field access.
        return ((GoogleCameraUpdate) update).mDelegate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // This compares exact classes rather than using instanceof, so a wrapper can only equal
        // another GoogleCameraUpdate.
        if (o == null || getClass() != o.getClass()) return false;

        GoogleCameraUpdate update = (GoogleCameraUpdate) o;

        return mDelegate.equals(update.mDelegate);
    }

    @Override
    public int hashCode() {
        // Hashes the same delegate that equals compares, so equal wrappers always produce equal
        // hash codes.
        return mDelegate.hashCode();
    }

    @Override
    public String toString() {
        return mDelegate.toString();
    }
}
