package com.dorrifen.menuwhite.models.map;

import java.net.URL;

/** Names the address of each tile for MapKit.newUrlTileProvider; null means no tile there. */
public interface UrlTileProvider {
    /**
     * x and y count tiles at the given zoom; they are not pixels or degrees.
     */
    URL getTileUrl(int x, int y, int zoom);
}
