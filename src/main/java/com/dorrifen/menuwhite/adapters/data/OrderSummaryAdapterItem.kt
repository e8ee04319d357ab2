/*
 * Pairs a cart item with its position in the cart, which defaults to zero.
 */
package com.dorrifen.menuwhite.adapters.data

import com.dorrifen.sdk.models.items.ItemInterface

data class OrderSummaryAdapterItem(val positionInCart: Int = 0, val item: ItemInterface)
