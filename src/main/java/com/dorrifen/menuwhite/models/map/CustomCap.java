/*
 * Cap subtype with no methods, built by MapFactory.newCustomCap from a bitmap descriptor.
 */
package com.dorrifen.menuwhite.models.map;

public interface CustomCap extends Cap {
}
