/*
 * Cap subtype with no methods, created by MapFactory.newSquareCap.
 */
package com.dorrifen.menuwhite.models.map;

public interface SquareCap extends Cap {
}
