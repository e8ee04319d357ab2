/*
 * Lets a Google Maps ButtCap pass through the neutral ButtCap type. wrap boxes the Google object,
 * and unwrap casts back to this class to take it out again.
 */
package com.dorrifen.menuwhite.models.map.google;

import com.dorrifen.menuwhite.models.map.ButtCap;

/** Pass-through wrapper for {@link com.google.android.gms.maps.model.ButtCap} instances. */
final class GoogleButtCap extends GoogleCap implements ButtCap {
    private final com.google.android.gms.maps.model.ButtCap mDelegate;

    private GoogleButtCap(com.google.android.gms.maps.model.ButtCap delegate) {
        mDelegate = delegate;
    }

    static ButtCap wrap(com.google.android.gms.maps.model.ButtCap cap) {
        return new GoogleButtCap(cap);
    }

    static com.google.android.gms.maps.model.ButtCap unwrap(ButtCap cap) {
        // A ButtCap not made by wrap throws ClassCastException here.
        return ((GoogleButtCap) cap).mDelegate;
    }
}
