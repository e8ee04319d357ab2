/*
 * Holds a top bar title and collapsed flag, which defaults to false.
 */
package com.dorrifen.menuwhite.data

data class TopBarStyleData(
    val isCollapsed: Boolean = false,
    val title: String = ""
)
