/*
 * Gives the app's TileOverlay.Options type a Google Maps tile overlay options object, created
 * fresh with each instance.
 */
package com.dorrifen.menuwhite.models.map.google;

import com.dorrifen.menuwhite.models.map.TileOverlay;

/** Pass-through wrapper for {@link com.google.android.gms.maps.model.TileOverlayOptions}. */
final class GoogleTileOverlayOptions implements TileOverlay.Options {
    private final com.google.android.gms.maps.model.TileOverlayOptions mDelegate =
            new com.google.android.gms.maps.model.TileOverlayOptions();
}
