/*
 * Holds the delivery starting state. The venue, time and selected address may be null, but the
 * address list is always present, possibly empty.
 */
package com.dorrifen.menuwhite.data

import com.dorrifen.sdk.models.DeliveryAddress
import com.dorrifen.sdk.models.DeliveryVenue
import com.dorrifen.sdk.models.PickupTime

data class DeliveryInitData(val deliveryVenue: DeliveryVenue?, val selectedDeliveryTime: PickupTime?,
                       val deliveryAddresses: List<DeliveryAddress>, val selectedDeliveryAddress: DeliveryAddress?)
