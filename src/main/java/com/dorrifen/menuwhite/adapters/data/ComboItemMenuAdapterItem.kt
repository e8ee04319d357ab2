/*
 * Holds one combo item list row as a required type tag plus optional payloads, each defaulting to
 * null.
 */
package com.dorrifen.menuwhite.adapters.data

import com.dorrifen.menuwhite.adapters.menu.ComboItemAdapter

data class ComboItemMenuAdapterItem(
    val type: ComboItemAdapter.ItemType,
    val imageData: ImageData? = null,
    val quantityData: QuantityData? = null,
    val headerData: HeaderData? = null,
    val comboItemData: ComboItemData? = null,
    val comboGroupData: ComboGroupData? = null
)
