/*
 * Groups calendar bounds, disabled and highlighted dates, and the first available calendar date.
 */
package com.dorrifen.menuwhite.data

import java.util.Calendar

open class OrderInAdvanceData(
    val minDate: Calendar,
    val maxDate: Calendar,
    val disabledDates: List<Calendar>,
    val highlighted: List<Calendar>,
    val firstAvailableDateInCalendar: Calendar
)
