/*
 * PatternItem subtype with no methods, built by MapFactory.newGap with a length.
 */
package com.dorrifen.menuwhite.models.map;

public interface Gap extends PatternItem {
}
