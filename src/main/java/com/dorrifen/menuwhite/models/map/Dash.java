/*
 * PatternItem subtype with no methods, built by MapFactory.newDash with a length.
 */
package com.dorrifen.menuwhite.models.map;

public interface Dash extends PatternItem {
}
