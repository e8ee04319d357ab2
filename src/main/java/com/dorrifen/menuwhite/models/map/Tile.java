package com.dorrifen.menuwhite.models.map;

/** Image data of one map tile. */
public interface Tile {
}
