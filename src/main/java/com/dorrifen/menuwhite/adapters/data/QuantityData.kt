package com.dorrifen.menuwhite.adapters.data

/**
 * Adapter data model for item quantity
 */
data class QuantityData(var quantity: Int = 1,
                        val isUpdate: Boolean = false,
                        val dividerViewStyle: Int = 2,
                        val shouldAddMarginBottom: Boolean = false,
                        val titleContentDescription: String,
                        val plusButtonContentDescription: String,
                        val minusButtonContentDescription: String)
