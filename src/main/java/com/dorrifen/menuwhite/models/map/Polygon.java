/*
 * Method-less polygon handle; its Options come from MapFactory.newPolygonOptions.
 */
package com.dorrifen.menuwhite.models.map;

public interface Polygon {

    interface Options {
    }
}
