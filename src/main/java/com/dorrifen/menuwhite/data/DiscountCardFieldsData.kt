/*
 * Bundles a list of discount card fields with a new-card flag.
 */
package com.dorrifen.menuwhite.data

import com.dorrifen.sdk.models.discountcards.DiscountCardField

data class DiscountCardFieldsData(
    val fields: List<DiscountCardField>,
    val isNewCard: Boolean
)
