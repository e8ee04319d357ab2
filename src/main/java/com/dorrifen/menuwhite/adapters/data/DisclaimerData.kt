/*
 * Holds a disclaimer title with content-description strings; isVisible is mutable and starts
 * false.
 */
package com.dorrifen.menuwhite.adapters.data

data class DisclaimerData(
    val title: String,
    val contentDescription: String,
    val titleContentDescription: String,
    var isVisible: Boolean = false
)
