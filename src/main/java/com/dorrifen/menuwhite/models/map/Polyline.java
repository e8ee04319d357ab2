/*
 * Method-less polyline handle; its Options come from MapFactory.newPolylineOptions.
 */
package com.dorrifen.menuwhite.models.map;

public interface Polyline {

    interface Options {
    }
}
