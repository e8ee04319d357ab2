/*
 * Gives the app's Polyline.Options type a Google Maps polyline options object, created fresh with
 * each instance.
 */
package com.dorrifen.menuwhite.models.map.google;

import com.dorrifen.menuwhite.models.map.Polyline;

/** Pass-through wrapper for {@link com.google.android.gms.maps.model.PolylineOptions}. */
final class GooglePolylineOptions implements Polyline.Options {
    private final com.google.android.gms.maps.model.PolylineOptions mDelegate =
            new com.google.android.gms.maps.model.PolylineOptions();
}
