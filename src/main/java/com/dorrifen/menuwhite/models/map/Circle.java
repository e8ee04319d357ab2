/*
 * Method-less handle for a circle; its Options come from MapFactory.newCircleOptions.
 */
package com.dorrifen.menuwhite.models.map;

public interface Circle {

    interface Options {
    }
}
