/*
 * Wraps a combo group with mutable error and collapsed flags.
 */
package com.dorrifen.menuwhite.adapters.data

import com.dorrifen.sdk.models.ComboGroup

data class ComboGroupData(
    val comboGroup: ComboGroup,
    var isComboGroupError: Boolean = false,
    var isCollapsed: Boolean = false
)
