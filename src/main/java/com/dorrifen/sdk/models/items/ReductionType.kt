package com.dorrifen.sdk.models.items

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Reduction type based on reduction value unit.
 *
 *
 *
 *     * This reduction is applied as content of price.
 *     * This reduction is applied as an amount of price.
 *     * This reduction is applied as a percentage of price.
 *
 */
enum class ReductionType : Serializable {

    /**
     * This reduction is applied as content of price.
     */
    @SerializedName("1")
    SET_PRICE,

    /**
     * This reduction is applied as an amount of price.
     */
    @SerializedName("2")
    AMOUNT,

    /**
     * This reduction is applied as a percentage of price.
     */
    @SerializedName("3")
    PERCENTAGE
}
