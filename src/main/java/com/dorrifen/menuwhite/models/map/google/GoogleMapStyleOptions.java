/*
 * Adapts Google Maps style options to the app's map style type. wrap boxes library options made by
 * the factory, and unwrap returns them for GoogleMapClient.setMapStyle.
 */
package com.dorrifen.menuwhite.models.map.google;

import com.dorrifen.menuwhite.models.map.MapClient;

/** Pass-through wrapper for {@link com.google.android.gms.maps.model.MapStyleOptions}. */
final class GoogleMapStyleOptions implements MapClient.Style.Options {
    private final com.google.android.gms.maps.model.MapStyleOptions mDelegate;

    private GoogleMapStyleOptions(com.google.android.gms.maps.model.MapStyleOptions delegate) {
        mDelegate = delegate;
    }

    static MapClient.Style.Options wrap(com.google.android.gms.maps.model.MapStyleOptions options) {
        return new GoogleMapStyleOptions(options);
    }

    /**
     * The cast throws ClassCastException for style options made outside this class, and null
     * throws NullPointerException.
     */
    static com.google.android.gms.maps.model.MapStyleOptions unwrap(MapClient.Style.Options options) {
        return ((GoogleMapStyleOptions) options).mDelegate;
    }
}
