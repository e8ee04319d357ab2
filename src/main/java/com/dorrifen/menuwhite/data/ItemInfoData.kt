/*
 * Pairs info text with an index defaulting to -1 and an optional food type.
 */
package com.dorrifen.menuwhite.data

import com.dorrifen.sdk.models.FoodType

data class ItemInfoData(
    val info: CharSequence,
    val index: Int = -1,
    val foodType: FoodType? = null
)
