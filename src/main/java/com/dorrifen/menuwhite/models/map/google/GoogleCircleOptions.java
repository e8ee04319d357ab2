/*
 * Gives the app's Circle.Options type a Google Maps circle options object, created fresh with each
 * instance and kept in mDelegate.
 */
package com.dorrifen.menuwhite.models.map.google;

import com.dorrifen.menuwhite.models.map.Circle;

/** Pass-through wrapper for {@link com.google.android.gms.maps.model.CircleOptions}. */
final class GoogleCircleOptions implements Circle.Options {
    private final com.google.android.gms.maps.model.CircleOptions mDelegate =
            new com.google.android.gms.maps.model.CircleOptions();
}
