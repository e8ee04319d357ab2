/*
 * Holds nullable pickup times and date, plus a mutable list of order types.
 */
package com.dorrifen.menuwhite.data

import com.dorrifen.sdk.models.OrderType
import java.util.Date

data class OrderConfigData(
    val pickupTimes: List<Date>?,
    val orderTypes: MutableList<OrderType>,
    val date: Date?
)
