/*
 * Pairs a combo item with its display text and image, plus main-item and collapsed flags.
 */
package com.dorrifen.menuwhite.adapters.data

import com.dorrifen.sdk.models.ComboItem

data class ComboItemData(
    val title: String,
    val description: String,
    val image: String,
    val comboItem: ComboItem,
    val isMainItem: Boolean = false,
    var isCollapsed: Boolean = false
)
