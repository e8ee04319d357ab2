/*
 * One row of an item list: type names its kind, and each payload field defaults to null.
 */
package com.dorrifen.menuwhite.adapters.data

data class ItemMenuAdapterItem(
  val type: ItemType,
  val imageData: ImageData? = null,
  val quantityData: QuantityData? = null,
  val headerData: HeaderData? = null,
  val priceLevelItem: PriceLevelItem? = null,
  val modifierGroupItem: ModifierGroupItem? = null,
  val modifierItem: ModifierItem? = null,
  val commentData: CommentData? = null,
  val disclaimerData: DisclaimerData? = null
)
