/*
 * Modifier group with selection limits plus mutable error and collapsed flags, default false.
 */
package com.dorrifen.menuwhite.adapters.data

data class ModifierGroupItem(
  val id: Long,
  val title: String,
  val description: String,
  val minSelected: Int,
  val maxSelected: Int,
  var isError: Boolean = false,
  var isCollapsed: Boolean = false
)
