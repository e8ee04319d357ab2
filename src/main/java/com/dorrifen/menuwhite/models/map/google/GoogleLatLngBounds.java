/*
 * Adapts a Google Maps bounds rectangle to the app's LatLngBounds. The corner and center getters
 * wrap library points on each call, and contains unwraps the query point. The nested Builder
 * collects points in a library builder and wraps what it builds. Every LatLng passed in must be a
 * GoogleLatLng, because unwrapping casts.
 */
package com.dorrifen.menuwhite.models.map.google;

import com.dorrifen.menuwhite.models.map.LatLng;
import com.dorrifen.menuwhite.models.map.LatLngBounds;

/** Pass-through wrapper for {@link com.google.android.gms.maps.model.LatLngBounds} instances. */
final class GoogleLatLngBounds implements LatLngBounds {
    private final com.google.android.gms.maps.model.LatLngBounds mDelegate;

    private GoogleLatLngBounds(com.google.android.gms.maps.model.LatLngBounds delegate) {
        mDelegate = delegate;
    }

    static LatLngBounds wrap(com.google.android.gms.maps.model.LatLngBounds bounds) {
        return new GoogleLatLngBounds(bounds);
    }

    static com.google.android.gms.maps.model.LatLngBounds unwrap(LatLngBounds bounds) {
        return ((GoogleLatLngBounds) bounds).mDelegate;
    }

    @Override
    public LatLng getSouthwest() {
        // Each call makes a new wrapper, so compare results with equals, which GoogleLatLng bases
        // on the library point, not with ==.
        return GoogleLatLng.wrap(mDelegate.southwest);
    }

    @Override
    public LatLng getNortheast() {
        return GoogleLatLng.wrap(mDelegate.northeast);
    }

    @Override
    public LatLng getCenter() {
        return GoogleLatLng.wrap(mDelegate.getCenter());
    }

    @Override
    public boolean contains(LatLng point) {
        // A point from another LatLng implementation fails the cast in GoogleLatLng.unwrap before
        // the library is asked.
        return mDelegate.contains(GoogleLatLng.unwrap(point));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return mDelegate.equals(((GoogleLatLngBounds) o).mDelegate);
    }

    @Override
    public int hashCode() {
        return mDelegate.hashCode();
    }

    @Override
    public String toString() {
        return mDelegate.toString();
    }

    /** Pass-through wrapper for {@link com.google.android.gms.maps.model.LatLngBounds.Builder}. */
    static final class Builder implements LatLngBounds.Builder {
        /**
         * Each wrapper owns one library builder. Every include adds to it, and build reads all
         * points added so far.
         */
        private final com.google.android.gms.maps.model.LatLngBounds.Builder mDelegate =
                new com.google.android.gms.maps.model.LatLngBounds.Builder();

        @Override
        public LatLngBounds.Builder include(LatLng point) {
            mDelegate.include(GoogleLatLng.unwrap(point));
            // Returns this wrapper so that include calls can be chained.
            return this;
        }

        /** Throws IllegalStateException when no point was included. */
        @Override
        public LatLngBounds build() {
            return wrap(mDelegate.build());
        }
    }
}
