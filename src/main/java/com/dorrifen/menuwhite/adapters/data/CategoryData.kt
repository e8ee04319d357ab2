package com.dorrifen.menuwhite.adapters.data

import com.dorrifen.sdk.models.Category

/**
 * Data class for categories
 */
data class CategoryData(
        val category: Category
)
