/*
 * Adapts a Google Maps gap to the app's Gap type. wrap boxes a library item, and unwrap returns it
 * for calls into the library.
 */
package com.dorrifen.menuwhite.models.map.google;

import com.dorrifen.menuwhite.models.map.Gap;

/** Pass-through wrapper for {@link com.google.android.gms.maps.model.Gap} instances. */
final class GoogleGap extends GooglePatternItem implements Gap {
    private final com.google.android.gms.maps.model.Gap mDelegate;

    private GoogleGap(com.google.android.gms.maps.model.Gap delegate) {
        mDelegate = delegate;
    }

    static Gap wrap(com.google.android.gms.maps.model.Gap item) {
        return new GoogleGap(item);
    }

    /**
     * The cast throws ClassCastException for a Gap made outside this class, and a null item throws
     * NullPointerException.
     */
    static com.google.android.gms.maps.model.Gap unwrap(Gap item) {
        return ((GoogleGap) item).mDelegate;
    }
}
