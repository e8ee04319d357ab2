package com.dorrifen.menuwhite.calendarview

import com.dorrifen.menuwhite.calendarview.utils.DateUtils
import com.dorrifen.menuwhite.calendarview.utils.EventImage
import java.util.Calendar

/**
 * Holds the data for a day in the calendar.
 *
 * @param calendar The [Calendar] with the Day´s date.
 */
data class EventDay(val calendar: Calendar) {

    /**
     * An [EventImage] to tag a label day for. Default value is [EventImage.EmptyEventImage].
     */
    internal var imageDrawable: EventImage = EventImage.EmptyEventImage

    /**
     * Properties declared in the body are outside the constructor, so equals() and hashCode()
     * compare only calendar.
     */
    internal var labelColor: Int = 0

    /**
     * Flag telling whether the day is enabled.
     * Default value is false
     */
    var isEnabled: Boolean = false

    init {
        /*
         * Sets a Day to midnight.
         * Prevents equals() from failing due to time not a part of construction.
         */
        DateUtils.setMidnight(calendar)
    }
}
