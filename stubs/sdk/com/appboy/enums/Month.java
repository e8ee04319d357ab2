// Stand-in for Braze's com.appboy.enums.Month, which no served Braze version has.
package com.appboy.enums;

public enum Month {
    JANUARY, FEBRUARY, MARCH, APRIL, MAY, JUNE, JULY, AUGUST, SEPTEMBER, OCTOBER, NOVEMBER, DECEMBER;

    /** Zero-based, as java.util.Calendar.MONTH; null outside 0..11. */
    public static Month getMonth(int month) {
        return month >= 0 && month < 12 ? values()[month] : null;
    }
}
