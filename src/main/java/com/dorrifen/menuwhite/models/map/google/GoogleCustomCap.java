/*
 * Adapts a Google Maps custom cap to the app's CustomCap type. wrap boxes a library cap, and
 * unwrap takes it back out for calls into the library.
 */
package com.dorrifen.menuwhite.models.map.google;

import com.dorrifen.menuwhite.models.map.CustomCap;

/** Pass-through wrapper for {@link com.google.android.gms.maps.model.CustomCap} instances. */
final class GoogleCustomCap extends GoogleCap implements CustomCap {
    private final com.google.android.gms.maps.model.CustomCap mDelegate;

    private GoogleCustomCap(com.google.android.gms.maps.model.CustomCap delegate) {
        mDelegate = delegate;
    }

    static CustomCap wrap(com.google.android.gms.maps.model.CustomCap cap) {
        return new GoogleCustomCap(cap);
    }

    /**
     * The cast throws ClassCastException for a CustomCap from another implementation, and a null
     * cap throws NullPointerException.
     */
    static com.google.android.gms.maps.model.CustomCap unwrap(CustomCap cap) {
        return ((GoogleCustomCap) cap).mDelegate;
    }
}
