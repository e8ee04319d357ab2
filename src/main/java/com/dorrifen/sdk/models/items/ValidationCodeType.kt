package com.dorrifen.sdk.models.items

import com.google.gson.annotations.SerializedName

/**
 * Validation codes that can be reported for an order.
 *
 *
 *
 *     * This item is order has changed.
 *     * This item is Menu not available.
 *     * This item is Discount not available.
 *     * This item is Product price has changed.
 *     * This item is Delivery Fees has changed.
 *     * This item is Order type not available.
 *
 */
enum class ValidationCodeType {

    /**
     * Code 2000: Order has changed and you need to review its elements.
     */
    @SerializedName("2000")
    ORDER_HAS_CHANGED,

    /**
     * Code 2001: Menu not available.
     */
    @SerializedName("2001")
    MENU_NOT_AVAILABLE,

    /**
     * Code 2002: Discount not available.
     */
    @SerializedName("2002")
    DISCOUNT_NOT_AVAILABLE,

    /**
     * Code 2003: Product price has changed.
     */
    @SerializedName("2003")
    PRICES_HAS_CHANGED,

    /**
     * Code 2004 Delivery Fees has changed.
     */
    @SerializedName("2004")
    DELIVERY_FEE_CHANGED,

    /**
     * Code 2005 Order type not available.
     */
    @SerializedName("2005")
    ORDER_TYPE_NOT_AVAILABLE
}
