package com.dorrifen.menuwhite.models.map;

/** The end of a polyline: one of ButtCap, CustomCap, RoundCap or SquareCap. */
public interface Cap {
}
