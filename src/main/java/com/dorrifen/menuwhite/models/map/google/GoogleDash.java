/*
 * Adapts a Google Maps dash to the app's Dash type. wrap boxes a library item, and unwrap returns
 * it for calls into the library.
 */
package com.dorrifen.menuwhite.models.map.google;

import com.dorrifen.menuwhite.models.map.Dash;

/** Pass-through wrapper for {@link com.google.android.gms.maps.model.Dash} instances. */
final class GoogleDash extends GooglePatternItem implements Dash {
    private final com.google.android.gms.maps.model.Dash mDelegate;

    private GoogleDash(com.google.android.gms.maps.model.Dash delegate) {
        mDelegate = delegate;
    }

    static Dash wrap(com.google.android.gms.maps.model.Dash item) {
        return new GoogleDash(item);
    }

    /**
     * The cast throws ClassCastException for a Dash made outside this class, and a null item
     * throws NullPointerException.
     */
    static com.google.android.gms.maps.model.Dash unwrap(Dash item) {
        return ((GoogleDash) item).mDelegate;
    }
}
