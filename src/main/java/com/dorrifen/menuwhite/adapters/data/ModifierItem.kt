package com.dorrifen.menuwhite.adapters.data

import com.dorrifen.sdk.models.Allergen

/**
 * Adapter data model for modifier items
 */
data class ModifierItem(val id: Long,
                        val title: String,
                        val description: String,
                        val imageUrl: String,
                        var isSelected: Boolean,
                        val isRadioButtonType: Boolean,
                        val isHybridButtonType: Boolean,
                        val groupId: Long,
                        val price: Int,
                        val calories: Int,
                        val allergens: List<Allergen> = emptyList(),
                        var isCollapsed: Boolean = false)
