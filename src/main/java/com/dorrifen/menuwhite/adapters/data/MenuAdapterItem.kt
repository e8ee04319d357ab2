/*
 * A menu list entry with optional category, subcategory and item data plus two skeleton flags.
 */
package com.dorrifen.menuwhite.adapters.data

data class MenuAdapterItem @JvmOverloads constructor(
  val categoryData: CategoryData? = null,
  var subcategoryData: SubcategoryData? = null,
  var itemData: ItemData? = null,
  val categorySkeleton: Boolean = false,
  val subcategorySkeleton: Boolean = false
) {
  /**
   * The skeleton flags are not checked.
   */
  fun isEmpty(): Boolean {
    return categoryData == null && subcategoryData == null && itemData == null
  }
}
