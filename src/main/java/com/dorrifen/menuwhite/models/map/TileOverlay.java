/*
 * Method-less tile overlay handle; its Options come from MapFactory.newTileOverlayOptions.
 */
package com.dorrifen.menuwhite.models.map;

public interface TileOverlay {

    interface Options {
    }
}
