/*
 * Cap subtype with no methods, created by MapFactory.newButtCap.
 */
package com.dorrifen.menuwhite.models.map;

public interface ButtCap extends Cap {
}
