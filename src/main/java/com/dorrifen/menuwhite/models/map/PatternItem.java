package com.dorrifen.menuwhite.models.map;

/** One element of a stroke pattern: one of Dash, Dot or Gap. */
public interface PatternItem {
}
