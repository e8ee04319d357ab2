/*
 * Adapts a Google Maps dot to the app's Dot type. wrap boxes a library item, and unwrap returns it
 * for calls into the library.
 */
package com.dorrifen.menuwhite.models.map.google;

import com.dorrifen.menuwhite.models.map.Dot;

/** Pass-through wrapper for {@link com.google.android.gms.maps.model.Dot} instances. */
final class GoogleDot extends GooglePatternItem implements Dot {
    private final com.google.android.gms.maps.model.Dot mDelegate;

    private GoogleDot(com.google.android.gms.maps.model.Dot delegate) {
        mDelegate = delegate;
    }

    static Dot wrap(com.google.android.gms.maps.model.Dot item) {
        return new GoogleDot(item);
    }

    /**
     * The cast throws ClassCastException for a Dot made outside this class, and a null item throws
     * NullPointerException.
     */
    static com.google.android.gms.maps.model.Dot unwrap(Dot item) {
        return ((GoogleDot) item).mDelegate;
    }
}
