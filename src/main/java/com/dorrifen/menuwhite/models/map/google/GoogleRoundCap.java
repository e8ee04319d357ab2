/*
 * Adapts a Google Maps round cap to the app's RoundCap type. wrap boxes a library cap, and unwrap
 * returns it for library calls.
 */
package com.dorrifen.menuwhite.models.map.google;

import com.dorrifen.menuwhite.models.map.RoundCap;

/** Pass-through wrapper for {@link com.google.android.gms.maps.model.RoundCap} instances. */
final class GoogleRoundCap extends GoogleCap implements RoundCap {
    private final com.google.android.gms.maps.model.RoundCap mDelegate;

    private GoogleRoundCap(com.google.android.gms.maps.model.RoundCap delegate) {
        mDelegate = delegate;
    }

    static RoundCap wrap(com.google.android.gms.maps.model.RoundCap cap) {
        return new GoogleRoundCap(cap);
    }

    /**
     * The cast throws ClassCastException for a RoundCap made outside this class, and null throws
     * NullPointerException.
     */
    static com.google.android.gms.maps.model.RoundCap unwrap(RoundCap cap) {
        return ((GoogleRoundCap) cap).mDelegate;
    }
}
