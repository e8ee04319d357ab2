/*
 * Decides whether serving times apply on the date selected in ServingTimeUtil, and formats their
 * hours for display. Each check first looks for entries marked special for that date. If any
 * exist, they replace the regular weekly entries; otherwise the regular entries are used. The
 * served-on-date checks also pass the ordering advance date from the core module.
 */
package com.dorrifen.menuwhite.utils

import com.dorrifen.menuwhite.common.customization.MenuLayoutType
import com.dorrifen.sdk.models.ServingTime
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.utils.ServingTimeUtil
import java.util.Calendar

object MenuHelper {
    val MENU_LAYOUT_TYPE: MenuLayoutType = MenuLayoutType.V1

    fun servingTimesFromToAsString(servingTimes: List<ServingTime>): String {
        val currentDate = ServingTimeUtil.getSelectedDateUTC()
        var servingTimeList = specialDateServingTimesForDate(servingTimes, currentDate)
        // If nothing is special for the date, the whole list is used, special entries included.
        // createServingTimeString then drops any entry not served on the date.
        if (servingTimeList.isEmpty()) {
            servingTimeList = servingTimes
        }

        return createServingTimeString(servingTimeList, currentDate)
    }

    /**
     * Returns true when the list is empty, when the entries to check are empty, or when the
     * selected date falls inside those entries.
     */
    fun isInServingTimes(servingTimes: List<ServingTime>) =
        (ServingTimeUtil.isSelectedDateInServingTimes(servingTimesToCheck(servingTimes))) ||
                (servingTimes.isEmpty()) ||
                (servingTimesToCheck(servingTimes).isEmpty())

    fun isSubcategoryServed(servingTimes: List<ServingTime>): Boolean {
        if (servingTimes.isEmpty()) {
            return true
        }

        val selectedDate = ServingTimeUtil.getSelectedDateUTC()
        val specialServingTimes = specialDateServingTimesForDate(servingTimes, selectedDate)

        if (specialServingTimes.isNotEmpty()) {
            // On a special date every matching entry must be working, so a single closed entry
            // marks the subcategory as not served.
            return specialServingTimes.all { servingTime -> servingTime.isWorking }
        }

        // When there are no special entries, one weekly entry served on the date is enough.
        return servingTimes.any { time: ServingTime ->
            time.isWeekServingTimeServedInDate(
                selectedDate, MenuCoreModule.get().getOrderingAdvanceDate()
            )
        }
    }

    private fun servingTimesToCheck(servingTimes: List<ServingTime>): List<ServingTime> {
        val currentDate = ServingTimeUtil.getSelectedDateUTC()
        var servingTimeList = specialDateServingTimesForDate(servingTimes, currentDate)
        if (servingTimeList.isEmpty()) {
            servingTimeList = notSpecialDateServingTimes(servingTimes)
        }

        return servingTimeList
    }

    private fun notSpecialDateServingTimes(servingTimes: List<ServingTime>) =
        servingTimes.filter { !it.isSpecialDate }

    private fun specialDateServingTimesForDate(
        servingTimes: List<ServingTime>, nowDate: Calendar?
    ) = servingTimes.filter { it.isSpecialDateInDate(nowDate) }

    /**
     * Entries missing either display time are skipped. Served entries 09:00–12:00 and 17:00–22:00
     * give "09:00 - 12:00 · 17:00 - 22:00".
     */
    private fun createServingTimeString(servingTimes: List<ServingTime>, currentDate: Calendar) =
        servingTimes.filter { servingTime ->
            servingTime.timeFromShow.isNotEmpty() && servingTime.timeToShow.isNotEmpty() && servingTime.isServedInDate(
                currentDate,
                MenuCoreModule.get().getOrderingAdvanceDate()
            )
        }
            .joinToString(separator = " \u00b7 ") { "${it.timeFromShow} - ${it.timeToShow}" }
}
