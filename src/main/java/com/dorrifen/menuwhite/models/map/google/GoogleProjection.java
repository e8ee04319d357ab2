/*
 * Converts between map points and screen pixels for the app, using the Google Maps projection it
 * wraps. Points passed in are unwrapped, and visible regions are wrapped on the way out.
 */
package com.dorrifen.menuwhite.models.map.google;

import android.graphics.Point;

import com.dorrifen.menuwhite.models.map.LatLng;
import com.dorrifen.menuwhite.models.map.MapClient;
import com.dorrifen.menuwhite.models.map.VisibleRegion;

/** Pass-through wrapper for {@link com.google.android.gms.maps.Projection}. */
final class GoogleProjection implements MapClient.Projection {
    private final com.google.android.gms.maps.Projection mDelegate;

    GoogleProjection(com.google.android.gms.maps.Projection delegate) {
        mDelegate = delegate;
    }

    @Override
    public Point toScreenLocation(LatLng point) {
        // point must be a GoogleLatLng. The result is the library's screen Point in pixels.
        return mDelegate.toScreenLocation(GoogleLatLng.unwrap(point));
    }

    @Override
    public VisibleRegion getVisibleRegion() {
        return GoogleVisibleRegion.wrap(mDelegate.getVisibleRegion());
    }
}
