package com.dorrifen.menuwhite.calendarview

import java.util.Calendar

/**
 * A day of the week; value is the matching [Calendar] day constant.
 */
enum class CalendarWeekDay(val value: Int) {
    /**
     * Calendar numbers Sunday 1 to Saturday 7, so ordinal and value differ; use value.
     */
    MONDAY(Calendar.MONDAY),
    TUESDAY(Calendar.TUESDAY),
    WEDNESDAY(Calendar.WEDNESDAY),
    THURSDAY(Calendar.THURSDAY),
    FRIDAY(Calendar.FRIDAY),
    SATURDAY(Calendar.SATURDAY),
    SUNDAY(Calendar.SUNDAY)
}
