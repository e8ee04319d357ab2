/*
 * Extends the in-advance calendar data with a delivery times state.
 */
package com.dorrifen.menuwhite.data

import com.dorrifen.menuwhite.adapters.order_configuration.DeliveryTimesState
import java.util.Calendar

/**
 * The five calendar parameters pass straight to the parent constructor, so only deliveryState is
 * stored in this class.
 */
class OrderInAdvanceDeliveryData(
    minDate: Calendar,
    maxDate: Calendar,
    disabledDates: List<Calendar>,
    highlighted: List<Calendar>,
    firstAvailableDateInCalendar: Calendar,
    val deliveryState: DeliveryTimesState
) : OrderInAdvanceData(minDate, maxDate, disabledDates, highlighted, firstAvailableDateInCalendar)
