/*
 * Immutable pair of a tab position and its selection state.
 */
package com.dorrifen.menuwhite.models.loyalty

data class OffersTabPosition(
    val position: Int,
    val selected: Boolean
)
