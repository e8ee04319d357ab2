package com.dorrifen.menuwhite.calendarview.listeners

/**
 * Called after the calendar has moved to another month.
 */
fun interface OnCalendarPageChangeListener {
    /**
     * Runs after the new month is shown; no month is passed.
     */
    fun onChange()
}
