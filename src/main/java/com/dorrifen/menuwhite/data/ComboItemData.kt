/*
 * Holds a combo item's adapter rows plus flags. Only adapterItems is var, so the rows can be
 * replaced later.
 */
package com.dorrifen.menuwhite.data

import com.dorrifen.menuwhite.adapters.data.ComboItemMenuAdapterItem

data class ComboItemData(
    var adapterItems: List<ComboItemMenuAdapterItem>,
    val isEmptyImage: Boolean = false, val isUpdate: Boolean = false,
    val isDiscountCustomize: Boolean = false, val isDiscountValid: Boolean = false
)
