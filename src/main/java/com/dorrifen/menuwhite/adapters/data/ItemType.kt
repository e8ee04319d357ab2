/*
 * Lists the row kinds an item list can show, placeholders included.
 */
package com.dorrifen.menuwhite.adapters.data

enum class ItemType {
  IMAGE,
  HEADER,
  QUANTITY,
  PRICE_LVL,
  MODIFIER_GROUP,
  MODIFIER_ITEM,
  COMMENT,
  DISCLAIMER,
  EMPTY_ITEM,
  PLACEHOLDER,
  PLACEHOLDER_QUANTITY
}
