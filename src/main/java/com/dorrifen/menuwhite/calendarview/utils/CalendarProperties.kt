package com.dorrifen.menuwhite.calendarview.utils

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.View
import com.dorrifen.menuwhite.calendarview.EventDay
import com.dorrifen.menuwhite.calendarview.listeners.OnCalendarPageChangeListener
import com.dorrifen.menuwhite.calendarview.listeners.OnSelectDateListener
import com.dorrifen.menuwhite.utils.ResourceManager
import java.util.Calendar

/**
 * The options of one date picker. calendarType: 0 shows the month only, 1 picks one day, 2 picks
 * many days, 3 picks a range of days.
 */
class CalendarProperties(context: Context) {
    /**
     * Compared with DatePicker's private constants, so the four kinds must keep the numbers 0 to
     * 3.
     */
    var calendarType = 0
    var calendar: Calendar? = null
    /**
     * A Calendar day constant, 1 for Sunday to 7 for Saturday; the grid and the weekday bar start
     * on it.
     */
    var firstDayOfWeek = Calendar.MONDAY
    var headerColor = Color.WHITE
    var headerVisibility = View.VISIBLE
    var abbreviationsBarVisibility = View.VISIBLE
    var navigationVisibility = View.VISIBLE
    var headerLabelColor = Color.BLACK
    var previousButtonSrc: Drawable? = null
    var forwardButtonSrc: Drawable? = null
    var typeface: Typeface? = null
    var todayTypeface: Typeface? = null
    var selectionColor = Color.BLACK
    /**
     * Read from resources when the properties are created, not when the picker is shown.
     */
    var selectionLabelColor = ResourceManager.getBackgroundDefault(context)
    var todayLabelColor = Color.BLACK

    /**
     * When not 0, today is circled in this colour.
     */
    var todayColor = 0
    var highlightedDaysLabelsColor = Color.BLACK
    var dialogButtonsColor = ResourceManager.getAccentDefault(context)
    var disabledDaysLabelsColor = Color.GRAY
    var abbreviationsBarColor = Color.WHITE
    var abbreviationsLabelsColor = Color.BLACK
    var pagesColor = Color.WHITE
    var daysLabelsColor = Color.BLACK
    var anotherMonthsDaysLabelsColor = Color.LTGRAY
    /**
     * Compared by day when picking and by month when navigating; the time of day is ignored.
     */
    var minimumDate: Calendar? = null
    var maximumDate: Calendar? = null
    /**
     * Matched by date only, so any time of day works.
     */
    var disabledDays: List<Calendar> = emptyList()
    var highlightedDays: List<Calendar> = emptyList()

    /**
     * Days selected when the picker opens.
     */
    var selectDays: List<Calendar> = emptyList()

    /**
     * Most days that many-days and range pickers take; 0 means no limit.
     */
    var maximumDaysRange = 0
    var isSelectionDisabled = false

    /**
     * A drawable resource for the selected days; 0 draws a circle in selectionColor.
     */
    var selectionBackground = 0
    var isSelectionBetweenMonthsEnabled = false
    var isEventsEnabled = false
    /**
     * Colours a day only while isEventsEnabled is true; when several events share a day, the first
     * one wins.
     */
    var eventDays: List<EventDay> = emptyList()

    /**
     * Set only through the setters below, which take non-null listeners.
     */
    var onSelectDateListener: OnSelectDateListener? = null
        private set
    var onPreviousPageChangeListener: OnCalendarPageChangeListener? = null
        private set
    var onForwardPageChangeListener: OnCalendarPageChangeListener? = null
        private set

    fun setOnSelectDateListener(listener: OnSelectDateListener) {
        onSelectDateListener = listener
    }

    fun setOnPreviousPageChangeListener(listener: OnCalendarPageChangeListener) {
        onPreviousPageChangeListener = listener
    }

    fun setOnForwardPageChangeListener(listener: OnCalendarPageChangeListener) {
        onForwardPageChangeListener = listener
    }
}
