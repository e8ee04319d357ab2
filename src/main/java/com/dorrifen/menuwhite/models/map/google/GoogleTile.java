/*
 * Boxes a library Tile, made from raw data or from NO_TILE by GoogleMapFactory, behind the app's
 * Tile type. It offers wrap only.
 */
package com.dorrifen.menuwhite.models.map.google;

import com.dorrifen.menuwhite.models.map.Tile;

/** Pass-through wrapper for {@link com.google.android.gms.maps.model.Tile} instances. */
final class GoogleTile implements Tile {
    private final com.google.android.gms.maps.model.Tile mDelegate;

    private GoogleTile(com.google.android.gms.maps.model.Tile delegate) {
        mDelegate = delegate;
    }

    static Tile wrap(com.google.android.gms.maps.model.Tile tile) {
        return new GoogleTile(tile);
    }
}
