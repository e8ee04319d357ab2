/*
 * Builds a list of consecutive daily Calendars between two instants. getDatesRange puts the two
 * ends in order. The private helper counts whole local days between them and steps forward one day
 * per entry, including the start and excluding the end.
 */
@file:JvmName("CalendarUtils")

package com.dorrifen.menuwhite.calendarview

import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Returns an ordered list with the dates between two dates represented by Calendars.
 */
fun Calendar.getDatesRange(toCalendar: Calendar): List<Calendar> {
    val (dateFrom, dateTo) = if (toCalendar.before(this)) {
        Pair(toCalendar.time, this.time)
    } else {
        Pair(this.time, toCalendar.time)
    }

    return getCalendarsBetweenDates(dateFrom, dateTo)
}

private fun getCalendarsBetweenDates(dateFrom: Date, dateTo: Date): List<Calendar> {
    val datesInRange = mutableListOf<Calendar>()
    val calendar = Calendar.getInstance().apply { time = dateFrom }
    val endCalendar = Calendar.getInstance().apply { time = dateTo }

    // Adding the zone and DST offsets counts days on local clock time. For example, Jan 1 00:00 to
    // Jan 4 00:00 gives 3, so Jan 1, 2 and 3 are returned. Equal dates give an empty list.
    val daysBetweenDates = TimeUnit.MILLISECONDS.toDays(
        (endCalendar.timeInMillis + endCalendar.get(Calendar.ZONE_OFFSET) + endCalendar.get(Calendar.DST_OFFSET)) -
            (calendar.timeInMillis + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET))
    )

    for (day in 0 until daysBetweenDates) {
        // A clone is stored because the same calendar is advanced on the next line.
        datesInRange.add(calendar.clone() as Calendar)
        calendar.add(Calendar.DATE, 1)
    }

    return datesInRange
}
