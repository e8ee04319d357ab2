package com.dorrifen.menuwhite.models.map;

/** Supplies the tiles of a tile overlay. */
public interface TileProvider {
}
