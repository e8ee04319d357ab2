package com.dorrifen.menuwhite.calendarview.listeners

import java.util.Calendar

/**
 * Gets the days picked in the date picker, in ascending order, when its OK button is pressed.
 */
fun interface OnSelectDateListener {
    /**
     * JvmSuppressWildcards gives Java callers List<Calendar>, not List<? extends Calendar>.
     */
    fun onSelect(calendars: List<@JvmSuppressWildcards Calendar>)
}
