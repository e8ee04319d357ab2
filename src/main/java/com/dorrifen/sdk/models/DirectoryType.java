/*
 * Seven constants with no data or methods; their ordinals follow declaration order.
 */
package com.dorrifen.sdk.models;

public enum  DirectoryType {
    DINE_IN,
    TAKEOUT,
    NEAREST,
    NEAREST_HOME,
    DELIVERY,
    CURBSIDE,
    FOODSPOT
}
