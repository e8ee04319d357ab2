/*
 * Collects settings for a DatePicker into one CalendarProperties built from the given context,
 * then hands that object to the picker in build. Each setter writes one field or listener on that
 * shared object and returns the same builder through apply. This lets calls chain in any order,
 * and a later call for the same setting overwrites an earlier one. The constructor already sets
 * calendarType to 1 and registers the date selection listener, so build alone yields a picker with
 * defaults.
 */
package com.dorrifen.menuwhite.views.custom

import android.content.Context
import androidx.core.content.ContextCompat
import com.dorrifen.menuwhite.calendarview.CalendarWeekDay
import com.dorrifen.menuwhite.calendarview.DatePicker
import com.dorrifen.menuwhite.calendarview.EventDay
import com.dorrifen.menuwhite.calendarview.listeners.OnCalendarPageChangeListener
import com.dorrifen.menuwhite.calendarview.listeners.OnSelectDateListener
import com.dorrifen.menuwhite.calendarview.utils.CalendarProperties
import com.dorrifen.menuwhite.utils.TypefaceProvider
import com.dorrifen.menuwhite.views.Font
import java.util.Calendar

class DatePickerCustomDialog(
    private val context: Context,
    private val listener: OnSelectDateListener
) {

    private val calendarProperties = CalendarProperties(context)

    /**
     * calendarType stays 1 unless pickerType overrides it; the select listener comes only from the
     * constructor, and no setter replaces it.
     */
    init {
        calendarProperties.calendarType = 1
        calendarProperties.setOnSelectDateListener(listener)
    }

    /**
     * Each call creates a new DatePicker from the same CalendarProperties instance.
     */
    fun build(): DatePicker {
        return DatePicker(context, calendarProperties)
    }

    fun pickerType(calendarType: Int): DatePickerCustomDialog = apply {
        calendarProperties.calendarType = calendarType
    }

    fun date(calendar: Calendar): DatePickerCustomDialog = apply {
        calendarProperties.calendar = calendar
    }

    /**
     * Stores the enum's value field, not the enum itself.
     */
    fun firstDayOfWeek(weekDay: CalendarWeekDay): DatePickerCustomDialog = apply {
        calendarProperties.firstDayOfWeek = weekDay.value
    }

    fun headerColor(color: Int): DatePickerCustomDialog = apply {
        calendarProperties.headerColor = color
    }

    /**
     * The visibility value is stored as given, with no check here; the other visibility setters
     * behave the same way.
     */
    fun headerVisibility(visibility: Int): DatePickerCustomDialog = apply {
        calendarProperties.headerVisibility = visibility
    }

    fun abbreviationsBarVisibility(visibility: Int): DatePickerCustomDialog = apply {
        calendarProperties.abbreviationsBarVisibility = visibility
    }

    fun headerLabelColor(color: Int): DatePickerCustomDialog = apply {
        calendarProperties.headerLabelColor = color
    }

    /**
     * Resolves the resource id to a Drawable now, through ContextCompat and the builder's context,
     * so an unknown id throws Resources.NotFoundException at this call rather than in build.
     */
    fun previousButtonSrc(drawable: Int): DatePickerCustomDialog = apply {
        calendarProperties.previousButtonSrc = ContextCompat.getDrawable(context, drawable)
    }

    /**
     * Same resolution as previousButtonSrc, for the forward button.
     */
    fun forwardButtonSrc(drawable: Int): DatePickerCustomDialog = apply {
        calendarProperties.forwardButtonSrc = ContextCompat.getDrawable(context, drawable)
    }

    /**
     * Looks up the typeface with the context argument, not the one held by the builder.
     */
    fun typefaceSrc(context: Context, font: Font): DatePickerCustomDialog = apply {
        calendarProperties.typeface = TypefaceProvider.getTypeFace(context, font)
    }

    fun todayTypefaceSrc(context: Context, font: Font): DatePickerCustomDialog = apply {
        calendarProperties.todayTypeface = TypefaceProvider.getTypeFace(context, font)
    }

    fun selectionColor(color: Int): DatePickerCustomDialog = apply {
        calendarProperties.selectionColor = color
    }

    fun todayLabelColor(color: Int): DatePickerCustomDialog = apply {
        calendarProperties.todayLabelColor = color
    }

    fun highlightedDaysLabelsColor(color: Int): DatePickerCustomDialog = apply {
        calendarProperties.highlightedDaysLabelsColor = color
    }

    fun dialogButtonsColor(color: Int): DatePickerCustomDialog = apply {
        calendarProperties.dialogButtonsColor = color
    }

    /**
     * Neither date setter checks here that the minimum comes before the maximum.
     */
    fun minimumDate(calendar: Calendar): DatePickerCustomDialog = apply {
        calendarProperties.minimumDate = calendar
    }

    fun maximumDate(calendar: Calendar): DatePickerCustomDialog = apply {
        calendarProperties.maximumDate = calendar
    }

    /**
     * A second call replaces the earlier list rather than adding to it.
     */
    fun disabledDays(disabledDays: List<Calendar>): DatePickerCustomDialog = apply {
        calendarProperties.disabledDays = disabledDays
    }

    fun highlightedDays(highlightedDays: List<Calendar>): DatePickerCustomDialog = apply {
        calendarProperties.highlightedDays = highlightedDays
    }

    /**
     * Registered through the properties' setter method rather than a property assignment.
     */
    fun previousPageChangeListener(listener: OnCalendarPageChangeListener): DatePickerCustomDialog =
        apply {
            calendarProperties.setOnPreviousPageChangeListener(listener)
        }

    fun forwardPageChangeListener(listener: OnCalendarPageChangeListener): DatePickerCustomDialog =
        apply {
            calendarProperties.setOnForwardPageChangeListener(listener)
        }

    fun disabledDaysLabelsColor(color: Int): DatePickerCustomDialog = apply {
        calendarProperties.disabledDaysLabelsColor = color
    }

    fun abbreviationsBarColor(color: Int): DatePickerCustomDialog = apply {
        calendarProperties.abbreviationsBarColor = color
    }

    fun pagesColor(color: Int): DatePickerCustomDialog = apply {
        calendarProperties.pagesColor = color
    }

    fun abbreviationsLabelsColor(color: Int): DatePickerCustomDialog = apply {
        calendarProperties.abbreviationsLabelsColor = color
    }

    fun daysLabelsColor(color: Int): DatePickerCustomDialog = apply {
        calendarProperties.daysLabelsColor = color
    }

    fun selectionLabelColor(color: Int): DatePickerCustomDialog = apply {
        calendarProperties.selectionLabelColor = color
    }

    fun anotherMonthsDaysLabelsColor(color: Int): DatePickerCustomDialog = apply {
        calendarProperties.anotherMonthsDaysLabelsColor = color
    }

    /**
     * Writes to selectDays, so the setter name and the property name differ.
     */
    fun selectedDays(selectedDays: List<Calendar>): DatePickerCustomDialog = apply {
        calendarProperties.selectDays = selectedDays
    }

    /**
     * Stored with no range check in this builder.
     */
    fun maximumDaysRange(maximumDaysRange: Int): DatePickerCustomDialog = apply {
        calendarProperties.maximumDaysRange = maximumDaysRange
    }

    fun todayColor(color: Int): DatePickerCustomDialog = apply {
        calendarProperties.todayColor = color
    }

    fun navigationVisibility(visibility: Int): DatePickerCustomDialog = apply {
        calendarProperties.navigationVisibility = visibility
    }

    fun selectionDisabled(isDisabled: Boolean): DatePickerCustomDialog = apply {
        calendarProperties.isSelectionDisabled = isDisabled
    }

    /**
     * Unlike the button sources, this keeps the raw drawable resource id instead of resolving it.
     */
    fun selectionBackground(drawable: Int): DatePickerCustomDialog = apply {
        calendarProperties.selectionBackground = drawable
    }

    fun selectionBetweenMonthsEnabled(isEnabled: Boolean): DatePickerCustomDialog = apply {
        calendarProperties.isSelectionBetweenMonthsEnabled = isEnabled
    }

    /**
     * Only a non-empty list turns events on and stores it. An empty list changes nothing, so it
     * neither disables events nor clears days set by an earlier call.
     */
    fun events(eventDays: List<EventDay>): DatePickerCustomDialog = apply {
        if (eventDays.isNotEmpty()) {
            with(calendarProperties) {
                // The flag and the list are written together, so this call never enables events
                // without also supplying its days.
                isEventsEnabled = true
                this.eventDays = eventDays
            }
        }
    }

}
