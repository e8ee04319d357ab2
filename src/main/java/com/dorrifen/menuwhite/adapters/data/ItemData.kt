/*
 * Wraps an item with its price text, count and a changeable enabled flag.
 */
package com.dorrifen.menuwhite.adapters.data

import com.dorrifen.sdk.models.items.ItemInterface

data class ItemData(
  val item: ItemInterface,
  val price: String,
  val count: Int,
  var isEnabled: Boolean
)
