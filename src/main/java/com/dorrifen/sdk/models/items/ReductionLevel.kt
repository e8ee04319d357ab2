package com.dorrifen.sdk.models.items

import com.google.gson.annotations.SerializedName

/**
 * Reduction rate based on level.
 *
 *
 *
 *     * This reduction is applied on bills as a general level.
 *     * This reduction is applied on the bills' items level.
 *
 */
enum class ReductionLevel {

    /**
     * Reduction applied to all the order.
     */
    @SerializedName("1")
    ORDER_LEVEL,

    /**
     * Reduction applied to a specific item.
     */
    @SerializedName("2")
    ITEMS_LEVEL,
}
