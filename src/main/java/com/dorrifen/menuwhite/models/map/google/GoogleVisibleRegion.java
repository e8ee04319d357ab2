/*
 * Adapts a Google Maps visible region to the app's VisibleRegion type. It is wrapped from
 * projections or built by the factory, and exposes its bounds as the app's LatLngBounds.
 */
package com.dorrifen.menuwhite.models.map.google;

import com.dorrifen.menuwhite.models.map.LatLngBounds;
import com.dorrifen.menuwhite.models.map.VisibleRegion;

/** Pass-through wrapper for {@link com.google.android.gms.maps.model.VisibleRegion} instances. */
final class GoogleVisibleRegion implements VisibleRegion {
    private final com.google.android.gms.maps.model.VisibleRegion mDelegate;

    private GoogleVisibleRegion(com.google.android.gms.maps.model.VisibleRegion delegate) {
        mDelegate = delegate;
    }

    static VisibleRegion wrap(com.google.android.gms.maps.model.VisibleRegion region) {
        return new GoogleVisibleRegion(region);
    }

    @Override
    public LatLngBounds getLatLngBounds() {
        // Reads the library region's latLngBounds field and wraps it in a new GoogleLatLngBounds
        // on each call.
        return GoogleLatLngBounds.wrap(mDelegate.latLngBounds);
    }
}
