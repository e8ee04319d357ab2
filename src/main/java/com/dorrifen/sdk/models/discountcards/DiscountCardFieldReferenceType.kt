package com.dorrifen.sdk.models.discountcards

import com.google.gson.annotations.SerializedName

/**
 * Kind of value a discount card field accepts
 */
enum class DiscountCardFieldReferenceType {
    /**
     * Gson maps these server strings to constants; a value not listed here deserializes to null
     * rather than failing.
     */
    @SerializedName("Numeric")
    NUMERIC,

    @SerializedName("AlphaNumeric")
    ALPHANUMERIC
}
