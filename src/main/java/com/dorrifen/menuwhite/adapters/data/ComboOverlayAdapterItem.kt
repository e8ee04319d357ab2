/*
 * Describes a combo overlay entry whose omitted fields default to type 1, empty text, and null
 * image and item.
 */
package com.dorrifen.menuwhite.adapters.data

import com.dorrifen.sdk.models.items.ItemInterface

data class ComboOverlayAdapterItem(
    val type:Int = 1,
    val imageUrl: String? = null,
    val name: String = "",
    val description: String = "",
    val item:ItemInterface?=null
)
