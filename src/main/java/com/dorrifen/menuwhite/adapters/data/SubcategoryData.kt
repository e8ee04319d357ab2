package com.dorrifen.menuwhite.adapters.data

import com.dorrifen.sdk.models.Subcategory

/**
 * Data class for subcategories
 */
data class SubcategoryData(
        val subcategory: Subcategory,
        val isHeader: Boolean = false,
        val isEnabled: Boolean = true
)
