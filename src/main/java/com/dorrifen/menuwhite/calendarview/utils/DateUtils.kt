package com.dorrifen.menuwhite.calendarview.utils

import java.util.Calendar

/**
 * Keys jump across a new year, e.g. 2023365 then 2024001, so compare keys but never subtract them.
 */
object DateUtils {

    /**
     * Sets the calendar to 00:00:00.000 of its day.
     */
    fun setMidnight(calendar: Calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
    }

    /**
     * One number per day that keeps the order of days, e.g. 2024 * 1000 + 60 for Feb 29 2024;
     * calendars in different time zones compare by their own date.
     */
    fun dayKey(calendar: Calendar): Int = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR)
}
