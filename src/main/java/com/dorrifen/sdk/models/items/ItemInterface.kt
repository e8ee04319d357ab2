/*
 * Declares what an orderable item offers to code that shows, prices and checks it: names, images,
 * price figures, availability and per-order-type permissions, each with a cart-item variant, plus
 * equality against another ItemInterface; implementations must be Parcelable.
 */
package com.dorrifen.sdk.models.items

import android.os.Parcelable

import com.dorrifen.sdk.models.CalculationItem
import com.dorrifen.sdk.models.Images

interface ItemInterface: Parcelable {
    var quantity: Int

    val id: Long

    fun getName(isShort: Boolean): String

    fun getDescription(): String

    val images: Images

    val minimalPrice: Int

    val subtotalPrice: Float

    fun getCalculationItem(): CalculationItem

    val isDisabled: Boolean

    fun isAvailable(): Boolean

    val isServed: Boolean

    fun allowDelivery(): Boolean

    fun allowDeliveryCartItem(): Boolean

    fun allowTakeout(): Boolean

    fun allowTakeoutCartItem(): Boolean

    fun allowDineIn(): Boolean

    fun allowDineInCartItem(): Boolean

    fun allowFoodspot(): Boolean

    fun allowFoodspotCartItem(): Boolean

    fun equals(item: ItemInterface): Boolean
}
