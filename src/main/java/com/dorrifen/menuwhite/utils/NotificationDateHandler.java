/*
 * Tells whether more than three scaled periods have passed between two millisecond timestamps.
 */
package com.dorrifen.menuwhite.utils;

public class NotificationDateHandler {
    private static final int ONE_DAY_CONST = 24*60*60*1000;

    /**
     * With time 2, each period is one day: 3.9 days truncates to 3 and gives false, while 4 days
     * gives true.
     */
    public static boolean olderThenThreeDays(long lastUpdateTime, long currentTime, int time) {
        return getDaysDifference(lastUpdateTime, currentTime, time) > 3;
    }

    // Counts elapsed half-day periods scaled by the divider
    private static long getDaysDifference(long lastUpdateTime, long currentTime, int divider){
        return ((int) ((currentTime - lastUpdateTime) / (divider * (ONE_DAY_CONST / 2.0))));
    }
}
