/*
 * Holds one price-level row for an adapter, with a price that defaults to zero.
 */
package com.dorrifen.menuwhite.adapters.data

/**
 * isSelected is a var, so selection can change in place without copying the object.
 */
data class PriceLevelItem(val id: Long,
                          val title: String,
                          val description: String,
                          var isSelected: Boolean,
                          val dividerViewStyle: Int,
                          val price: Int = 0)
