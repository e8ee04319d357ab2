/*
 * Holds a description text with an index and length, defaulting to empty, -1 and 0.
 */
package com.dorrifen.menuwhite.data

data class ItemDescriptionData(
    val description: CharSequence = "",
    val index: Int = -1,
    val length: Int = 0
)
