package com.dorrifen.sdk.utils;

import com.dorrifen.sdk.models.ServingTime;
import com.dorrifen.sdk.modules.MenuCoreModule;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Checks serving times against the date the order is for: the selected ordering-in-advance date,
 * or now when none is selected.
 */
public class ServingTimeUtil {

    private static final String UTC = "UTC";

    // Prevent instantiation.
    private ServingTimeUtil() {
    }

    /**
     * The selected ordering-in-advance date, or now, in a UTC calendar.
     */
    public static Calendar getSelectedDateUTC() {
        Date orderingAdvanceDate = MenuCoreModule.get().getOrderingAdvanceDate();
        // The calendar is in UTC, so its day and hour fields are UTC values, not the device's
        // local ones.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(UTC));
        calendar.setTime(orderingAdvanceDate != null ? orderingAdvanceDate : new Date());
        return calendar;
    }

    /**
     * True when any of the serving times serves the selected date; an empty list gives false.
     */
    public static boolean isSelectedDateInServingTimes(List<ServingTime> servingTimes) {
        // A null list throws a NullPointerException in the loop below.
        Calendar selectedDate = getSelectedDateUTC();
        // Passed alongside the calendar. It is null when no advance date is selected, even though
        // selectedDate then holds now.
        Date orderingAdvanceDate = MenuCoreModule.get().getOrderingAdvanceDate();
        for (ServingTime servingTime : servingTimes) {
            if (servingTime.isServedInDate(selectedDate, orderingAdvanceDate)) {
                return true;
            }
        }
        return false;
    }
}
