/*
 * Method-less ground overlay handle; its Options come from MapFactory.newGroundOverlayOptions.
 */
package com.dorrifen.menuwhite.models.map;

public interface GroundOverlay {

    interface Options {
    }
}
