/*
 * PatternItem subtype with no methods, built by MapFactory.newDot.
 */
package com.dorrifen.menuwhite.models.map;

public interface Dot extends PatternItem {
}
