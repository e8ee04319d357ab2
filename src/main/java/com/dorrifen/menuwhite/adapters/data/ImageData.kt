/*
 * Wraps a single image URL string, which is non-null.
 */
package com.dorrifen.menuwhite.adapters.data

data class ImageData(
    val imageUrl: String
)
