/*
 * Opens the custom calendar dialog for picking an advance-order date. The range, the highlighted
 * days and the disabled days all come from the supplied OrderInAdvanceData, and the colors come
 * from ResourceManager defaults. The picked date goes back through the OnSelectDateListener passed
 * in. The dialog is set up, built and shown in a single call.
 */
package com.dorrifen.menuwhite.utils

import android.content.Context
import com.dorrifen.menuwhite.calendarview.CalendarWeekDay
import com.dorrifen.menuwhite.calendarview.listeners.OnSelectDateListener
import com.dorrifen.menuwhite.data.OrderInAdvanceData
import com.dorrifen.menuwhite.views.Font
import com.dorrifen.menuwhite.views.custom.DatePickerCustomDialog

object DatePickerUtil {
    @JvmStatic
    fun showDatePicker(context: Context, datePickerListener: OnSelectDateListener, data: OrderInAdvanceData) {
        // The dialog opens on firstAvailableDateInCalendar and is bounded by minDate and maxDate.
        // Highlighted labels use the accent color, while disabled days and days from other months
        // use the disabled button color. Weeks start on Sunday.
        val picker = DatePickerCustomDialog(context, datePickerListener)
            .pickerType(1)
            .date(data.firstAvailableDateInCalendar)
            .minimumDate(data.minDate)
            .maximumDate(data.maxDate)
            .highlightedDays(data.highlighted)
            .highlightedDaysLabelsColor(ResourceManager.getAccentDefault(context))
            .disabledDays(data.disabledDates)
            .headerColor(ResourceManager.getAccentDefault(context))
            .headerLabelColor(ResourceManager.getBackgroundDefault(context))
            .abbreviationsLabelsColor(ResourceManager.getButtonDefault(context))
            .abbreviationsBarColor(ResourceManager.getBackgroundDefault(context))
            .pagesColor(ResourceManager.getBackgroundDefault(context))
            .selectionColor(ResourceManager.getAccentDefault(context))
            .todayLabelColor(ResourceManager.getButtonDefault(context))
            .anotherMonthsDaysLabelsColor(ResourceManager.getButtonDisabled(context))
            .disabledDaysLabelsColor(ResourceManager.getButtonDisabled(context))
            .typefaceSrc(context, Font.BODY_SEMIBOLD)
            .daysLabelsColor(ResourceManager.getButtonDefault(context))
            .firstDayOfWeek(CalendarWeekDay.SUNDAY)
            .build()
        // Each call builds and shows a new dialog, and no reference to it is kept here.
        picker.show()
    }
}
