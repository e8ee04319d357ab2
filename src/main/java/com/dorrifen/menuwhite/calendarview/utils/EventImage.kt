package com.dorrifen.menuwhite.calendarview.utils

/**
 * The image shown with an event day.
 */
sealed class EventImage {
    /**
     * One shared instance for an event day without an image.
     */
    object EmptyEventImage : EventImage()
}
