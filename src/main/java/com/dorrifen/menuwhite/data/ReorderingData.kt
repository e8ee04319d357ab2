/*
 * Carries an order type and venue id, plus a delivery address and validation code type that may
 * each be null.
 */
package com.dorrifen.menuwhite.data

import com.dorrifen.sdk.models.DeliveryAddress
import com.dorrifen.sdk.models.OrderType
import com.dorrifen.sdk.models.items.ValidationCodeType

data class ReorderingData(
    val orderType: OrderType.Type,
    val deliveryAddress: DeliveryAddress?,
    val venueId: Int,
    val validationCheckCode: ValidationCodeType?
)
