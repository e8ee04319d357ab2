/*
 * Converts line caps in both directions between the Google Maps model and the app's Cap interface.
 * It dispatches on the concrete cap kind (butt, custom, round or square) to the per-kind wrapper
 * class, which does the actual wrapping or unwrapping. Any other kind is rejected with
 * UnsupportedOperationException, so a cap type added on either side needs a new branch in both
 * methods.
 */
package com.dorrifen.menuwhite.models.map.google;

import com.dorrifen.menuwhite.models.map.Cap;

/** Pass-through wrapper for {@link com.google.android.gms.maps.model.Cap} instances. */
abstract class GoogleCap implements Cap {

    /**
     * Tests the Google subclass and casts to it, so the per-kind wrap receives its exact type.
     */
    static Cap wrap(com.google.android.gms.maps.model.Cap cap) {
        if (cap instanceof com.google.android.gms.maps.model.ButtCap) {
            return com.dorrifen.menuwhite.models.map.google.GoogleButtCap.wrap((com.google.android.gms.maps.model.ButtCap) cap);
        }
        if (cap instanceof com.google.android.gms.maps.model.CustomCap) {
            return com.dorrifen.menuwhite.models.map.google.GoogleCustomCap.wrap((com.google.android.gms.maps.model.CustomCap) cap);
        }
        if (cap instanceof com.google.android.gms.maps.model.RoundCap) {
            return com.dorrifen.menuwhite.models.map.google.GoogleRoundCap.wrap((com.google.android.gms.maps.model.RoundCap) cap);
        }
        if (cap instanceof com.google.android.gms.maps.model.SquareCap) {
            return com.dorrifen.menuwhite.models.map.google.GoogleSquareCap.wrap((com.google.android.gms.maps.model.SquareCap) cap);
        } else {
            // A null cap fails every instanceof test and lands here, where cap.toString() throws
            // NullPointerException instead of the unsupported-type exception.
            throw new UnsupportedOperationException("Unsupported cap type " + cap.toString());
        }
    }

    static com.google.android.gms.maps.model.Cap unwrap(Cap cap) {
        // Mirrors wrap by testing the app-level cap interfaces and letting each per-kind class
        // recover the Google object.
        if (cap instanceof com.dorrifen.menuwhite.models.map.ButtCap) {
            return com.dorrifen.menuwhite.models.map.google.GoogleButtCap.unwrap((com.dorrifen.menuwhite.models.map.ButtCap) cap);
        }
        if (cap instanceof com.dorrifen.menuwhite.models.map.CustomCap) {
            return com.dorrifen.menuwhite.models.map.google.GoogleCustomCap.unwrap((com.dorrifen.menuwhite.models.map.CustomCap) cap);
        }
        if (cap instanceof com.dorrifen.menuwhite.models.map.RoundCap) {
            return com.dorrifen.menuwhite.models.map.google.GoogleRoundCap.unwrap((com.dorrifen.menuwhite.models.map.RoundCap) cap);
        }
        if (cap instanceof com.dorrifen.menuwhite.models.map.SquareCap) {
            return com.dorrifen.menuwhite.models.map.google.GoogleSquareCap.unwrap((com.dorrifen.menuwhite.models.map.SquareCap) cap);
        } else {
            // As in wrap, a null argument reaches this branch and fails with NullPointerException
            // from toString.
            throw new UnsupportedOperationException("Unsupported cap type " + cap.toString());
        }
    }
}
