/*
 * Gives the app's GroundOverlay.Options type a Google Maps ground overlay options object, created
 * fresh with each instance.
 */
package com.dorrifen.menuwhite.models.map.google;

import com.dorrifen.menuwhite.models.map.GroundOverlay;

/** Pass-through wrapper for {@link com.google.android.gms.maps.model.GroundOverlayOptions}. */
final class GoogleGroundOverlayOptions implements GroundOverlay.Options {
    private final com.google.android.gms.maps.model.GroundOverlayOptions mDelegate =
            new com.google.android.gms.maps.model.GroundOverlayOptions();
}
