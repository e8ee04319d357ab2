/*
 * Forwards the app's map UI switches to the Google Maps UiSettings it wraps. GoogleMapClient
 * creates a new wrapper on each getUiSettings call.
 */
package com.dorrifen.menuwhite.models.map.google;

import com.dorrifen.menuwhite.models.map.MapClient;

/** Pass-through wrapper for {@link com.google.android.gms.maps.UiSettings}. */
final class GoogleUiSettings implements MapClient.UiSettings {
    private final com.google.android.gms.maps.UiSettings mDelegate;

    GoogleUiSettings(com.google.android.gms.maps.UiSettings delegate) {
        mDelegate = delegate;
    }

    @Override
    public void setMapToolbarEnabled(boolean enabled) {
        mDelegate.setMapToolbarEnabled(enabled);
    }

    @Override
    public void setZoomControlsEnabled(boolean enabled) {
        mDelegate.setZoomControlsEnabled(enabled);
    }

    @Override
    public void setRotateGesturesEnabled(boolean enabled) {
        mDelegate.setRotateGesturesEnabled(enabled);
    }

    @Override
    public void setAllGesturesEnabled(boolean enabled) {
        // Sets every gesture at once in the library. A later per-gesture call, such as
        // setRotateGesturesEnabled, can then override a single one.
        mDelegate.setAllGesturesEnabled(enabled);
    }
}
