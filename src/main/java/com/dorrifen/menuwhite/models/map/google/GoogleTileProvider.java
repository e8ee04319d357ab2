/*
 * Boxes a library TileProvider, such as the URL provider GoogleMapFactory builds, behind the app's
 * TileProvider type. It offers wrap only.
 */
package com.dorrifen.menuwhite.models.map.google;

import com.dorrifen.menuwhite.models.map.TileProvider;

/** Pass-through wrapper for {@link com.google.android.gms.maps.model.TileProvider} instances. */
final class GoogleTileProvider implements TileProvider {
    private final com.google.android.gms.maps.model.TileProvider mDelegate;

    private GoogleTileProvider(com.google.android.gms.maps.model.TileProvider delegate) {
        mDelegate = delegate;
    }

    static TileProvider wrap(com.google.android.gms.maps.model.TileProvider provider) {
        return new GoogleTileProvider(provider);
    }
}
