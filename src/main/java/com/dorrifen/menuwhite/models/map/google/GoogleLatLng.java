/*
 * Carries a Google Maps point behind the app's LatLng type. wrap and unwrap convert at the library
 * boundary, and the getters read the library point's latitude and longitude fields directly.
 */
package com.dorrifen.menuwhite.models.map.google;

import com.dorrifen.menuwhite.models.map.LatLng;

/** Pass-through wrapper for {@link com.google.android.gms.maps.model.LatLng} instances. */
final class GoogleLatLng implements LatLng {
    private final com.google.android.gms.maps.model.LatLng mDelegate;

    private GoogleLatLng(com.google.android.gms.maps.model.LatLng delegate) {
        mDelegate = delegate;
    }

    static LatLng wrap(com.google.android.gms.maps.model.LatLng latLng) {
        return new GoogleLatLng(latLng);
    }

    /** Works only on points made here; null gives a NullPointerException. */
    static com.google.android.gms.maps.model.LatLng unwrap(LatLng latLng) {
        return ((GoogleLatLng) latLng).mDelegate;
    }

    @Override
    public double getLatitude() {
        return mDelegate.latitude;
    }

    @Override
    public double getLongitude() {
        return mDelegate.longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing classes rather than using instanceof means a point from another LatLng
        // implementation is never equal to this one, even with the same coordinates.
        if (o == null || getClass() != o.getClass()) return false;
        return mDelegate.equals(((GoogleLatLng) o).mDelegate);
    }

    @Override
    public int hashCode() {
        // Hashing the delegate keeps hashCode consistent with equals, which also compares only the
        // delegates.
        return mDelegate.hashCode();
    }

    @Override
    public String toString() {
        return mDelegate.toString();
    }
}
