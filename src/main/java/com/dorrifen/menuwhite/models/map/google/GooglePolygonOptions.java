/*
 * Gives the app's Polygon.Options type a Google Maps polygon options object, created fresh with
 * each instance.
 */
package com.dorrifen.menuwhite.models.map.google;

import com.dorrifen.menuwhite.models.map.Polygon;

/** Pass-through wrapper for {@link com.google.android.gms.maps.model.PolygonOptions}. */
final class GooglePolygonOptions implements Polygon.Options {
    private final com.google.android.gms.maps.model.PolygonOptions mDelegate =
            new com.google.android.gms.maps.model.PolygonOptions();
}
