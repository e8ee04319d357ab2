/*
 * Cap subtype with no methods, created by MapFactory.newRoundCap.
 */
package com.dorrifen.menuwhite.models.map;

public interface RoundCap extends Cap {
}
