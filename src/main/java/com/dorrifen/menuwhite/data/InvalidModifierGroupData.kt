/*
 * Carries a flag and a list of ids, defaulting to false and empty.
 */
package com.dorrifen.menuwhite.data

data class InvalidModifierGroupData(
    val existImage: Boolean = false,
    val ids: List<Int> = emptyList()
)
