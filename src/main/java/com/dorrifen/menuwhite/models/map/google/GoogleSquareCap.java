/*
 * Adapts a Google Maps square cap to the app's SquareCap type. wrap boxes a library cap, and
 * unwrap returns it for library calls.
 */
package com.dorrifen.menuwhite.models.map.google;

import com.dorrifen.menuwhite.models.map.SquareCap;

/** Pass-through wrapper for {@link com.google.android.gms.maps.model.SquareCap} instances. */
final class GoogleSquareCap extends GoogleCap implements SquareCap {
    private final com.google.android.gms.maps.model.SquareCap mDelegate;

    private GoogleSquareCap(com.google.android.gms.maps.model.SquareCap delegate) {
        mDelegate = delegate;
    }

    static SquareCap wrap(com.google.android.gms.maps.model.SquareCap cap) {
        return new GoogleSquareCap(cap);
    }

    /**
     * The cast throws ClassCastException for a SquareCap made outside this class, and null throws
     * NullPointerException.
     */
    static com.google.android.gms.maps.model.SquareCap unwrap(SquareCap cap) {
        return ((GoogleSquareCap) cap).mDelegate;
    }
}
