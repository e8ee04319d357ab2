/*
 * Static helpers that turn Date values into strings and back using many fixed patterns. They also
 * shift dates by time-zone offsets, compare dates field by field, and filter dates by the current
 * week. Each call builds its own SimpleDateFormat or Calendar, so no formatter state is shared
 * between calls. Unless a locale is passed in, patterns use the JVM default locale and time zone.
 * The three string-to-date parsers print a ParseException and return null instead of throwing.
 */
package com.dorrifen.sdk.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Utilities used for date operations.
 */
@SuppressWarnings("WeakerAccess")
public class DateUtils {
    /** Standard ISO 8601 Date Time data format.  */
    public static String getISO8601StringForDate(Date date, Locale locale){
        // The Z is a quoted literal, so no offset is computed. A local time of 14:05 is written as
        // T14:05:00.000Z whatever the device zone is.
        DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", locale);
        return dateFormatter.format(date);
    }

    /** Get date from ISO 8601 string. */
    public static Date getDateForISO8601String(String dateString){
        // Input must include the milliseconds and the trailing Z; text without .SSS fails to parse
        // and null is returned. The Z is read as a literal, so the fields are taken in the default
        // zone.
        DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        Date date = null;
        try {
            date = dateFormatter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static Date stringToDate(String dateString) {
        // Parses to midnight in the default zone. Leniency is left at its default of on, so an
        // out-of-range field such as month 13 rolls into the next year instead of failing.
        DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = dateFormatter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static Date stringToFullDate(String dateString) {
        // Follows the same null-on-failure and leniency rules as stringToDate, but the seconds are
        // required. This is the inverse of dateToDateString.
        DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = dateFormatter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String formatLocalDate(Date date) {
        // The medium style is chosen by the device locale, so both the wording and the field order
        // vary between devices.
        DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
        return dateFormatter.format(date);
    }

    public static String formatStatusOrderingAdvanceCreateAtDate(Date date) {
        // EEE and MMM take their names from the default locale, so day and month names follow the
        // device language.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE, dd MMM yyyy");
        return dateFormatter.format(date);
    }

    public static String formatStatusOrderingInAdvanceHeader(Date originalDate, boolean withoutDayName) {
        SimpleDateFormat dateFormatter;
        if (withoutDayName) {
            // With withoutDayName set to true, the abbreviated weekday and its comma are left out;
            // otherwise the weekday comes first.
            dateFormatter = new SimpleDateFormat("dd MMM");
        } else {
            dateFormatter = new SimpleDateFormat("EEE, dd MMM");
        }
        return dateFormatter.format(originalDate);
    }

    public static Date timeToDate(String dateString) {
        // Parsing HH:mm alone gives a Date on the epoch day in the default zone. The calendar
        // steps below move it onto today and keep its hour and minute.
        DateFormat dateFormatter = new SimpleDateFormat("HH:mm");
        Date date = null;
        try {
            date = dateFormatter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // If parsing failed, date is null and setTime throws NullPointerException, so invalid
        // input does not come back as null here.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // set(year, month, day) replaces only the date fields, so the parsed hour and minute stay
        // in place.
        c.set(
                Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH),
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        );
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * Compares only the hour of day and the minute, read in the default zone; seconds and the
     * calendar day are ignored. For example, 09:30:59 on one day and 09:30:00 on another count as
     * equal.
     */
    public static boolean compareTimesFromDates(Date date1, Date date2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date1);
        int hour1 = calendar1.get(Calendar.HOUR_OF_DAY);
        int minute1 = calendar1.get(Calendar.MINUTE);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);
        int hour2 = calendar2.get(Calendar.HOUR_OF_DAY);
        int minute2 = calendar2.get(Calendar.MINUTE);
        return hour1 == hour2 && minute1 == minute2;
    }

    /**
     * Matches the day of month and the month but not the year, so the same day in two different
     * years counts as equal. If either argument is null, the result is false.
     */
    public static boolean compareDates(Date date1, Date date2) {
        boolean isEqualDate = false;
        if (
                date1 != null &&
                        date2 != null
        ) {
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(date1);
            int day1 = calendar1.get(Calendar.DAY_OF_MONTH);
            int month1 = calendar1.get(Calendar.MONTH);

            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(date2);
            int day2 = calendar2.get(Calendar.DAY_OF_MONTH);
            int month2 = calendar2.get(Calendar.MONTH);
            isEqualDate = day1 == day2 && month1 == month2;
        }
        return isEqualDate;
    }

    public static String dateToTimeString(Date date) {
        // The short time style follows the default locale, giving for example 14:05 or 2:05 PM.
        DateFormat dateFormatter = DateFormat.getTimeInstance(DateFormat.SHORT);
        return dateFormatter.format(date);
    }

    /**
     * Return string version of date using the format "yyyy-MM-dd HH:mm:ss".
     * NOTE: This method will not return same result of toString method.
     */
    public static String dateToDateString(Date date) {
        // Its output can be read back by stringToFullDate, which parses this exact pattern.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(date);
    }

    /**
     * Return string version of date using the format "EEE, d MMM".
     */
    public static String dateToDateInAdvanceString(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, d MMM");
        return simpleDateFormat.format(date);
    }

    /**
     * Return string version of date using the format "EEE, d MMM, HH:mm".
     */
    public static String dateToDateInAdvanceCancelDialogString(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, d MMM, HH:mm");
        return simpleDateFormat.format(date);
    }

    /**
     * Return string version of date using the format "EEEE, d MMM".
     */
    public static String dateToDateInAdvanceFullDayNameString(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE, d MMM");
        return simpleDateFormat.format(date);
    }

    /**
     * Return string version of date using the format "d MMM".
     */
    public static String dateToDateInAdvanceShortString(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d MMM");
        return simpleDateFormat.format(date);
    }

    public static String dateToDateWithNoTimeString(Date date) {
        DateFormat dateFormatter = new SimpleDateFormat("dd.MM.yyyy");
        return dateFormatter.format(date);
    }

    public static String dateToDateWithNoTimeAdvanceString(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        return simpleDateFormat.format(date);
    }

    public static String calendarComponentAccessibility(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MM");
        return simpleDateFormat.format(date);
    }

    public static String dateToDateWithNoTimeYNDString(Date date) {
        // The fixed English locale makes the output independent of the device language. The
        // pattern matches the one stringToDate parses.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        return simpleDateFormat.format(date);
    }

    public static Date getDateWithTimezone(String timezone, Date date) {
        // timezone is appended to GMT, so it must look like +02:00 or -5. Text that TimeZone
        // cannot parse falls back to GMT, which gives an offset of 0. Only the raw offset is used,
        // so daylight saving is ignored; +02:00 gives 7200000 ms.
        TimeZone timeZone = TimeZone.getTimeZone("GMT" + timezone);
        return getDateWithTimezoneOffset(timeZone.getRawOffset(), date, true);
    }

    /**
     * Moves the instant forward by timezoneOffset milliseconds. An offset of 7200000 turns
     * 10:15:42 into 12:15:00 when removeSeconds is true, and into 12:15:42 when it is false.
     */
    public static Date getDateWithTimezoneOffset(int timezoneOffset, Date date, boolean removeSeconds) {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        calendar.add(Calendar.MILLISECOND, timezoneOffset);
        // Removing seconds
        if (removeSeconds) {
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }

        return calendar.getTime();
    }

    public static Date getDateWithUTC(String utc, Date date) {
        // Parses utc the same way getDateWithTimezone does, but the offset is subtracted, so the
        // shift goes the other way.
        TimeZone timeZone = TimeZone.getTimeZone("GMT" + utc);
        return getDateWithUTCOffset(timeZone.getRawOffset(), date);
    }

    public static Date getDateWithUTCOffset(int utcInMillis, Date date) {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        // Subtracting undoes getDateWithTimezoneOffset: with +02:00, 12:15:42 becomes 10:15:00.
        // Seconds are always dropped here.
        calendar.add(Calendar.MILLISECOND, -utcInMillis);
        // Removing seconds
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTime();
    }

    public static Date getCurrentUTCDate() {
        // Shifts now back by the device's zone offset plus its DST offset, so the Date's local
        // fields read the current UTC wall time. At 14:05:30 in a UTC+2 zone the result reads
        // 12:05:00.
        return getDateWithUTCOffset(
                getCurrentTimezoneFullOffset(),
                new Date()
        );
    }

    public static List<Date> getDatesInCurrentWeek(Date date1, Date date2) {
        List<Date> dates = new ArrayList<>();
        Date date = date1;
        // Steps one day at a time from date1 while the date is not after date2, keeping only the
        // days inside the current Monday-to-Sunday week. If date1 is after date2, the list is
        // empty. Each kept date has date1's time of day.
        while (date.compareTo(date2) <= 0) {
            if (isInCurrentWeek(date)) {
                dates.add(date);
            }
            date = getNextDay(date);
        }
        return dates;
    }

    private static Date getNextDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    public static boolean isInCurrentWeek(Date selectedDate) {
        // Starts from today at 00:00 in the default zone. The cleared fields count as 0 when the
        // calendar recomputes.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.clear(Calendar.MINUTE);
        today.clear(Calendar.SECOND);
        today.clear(Calendar.MILLISECOND);

        // Weeks start on Monday
        today.setFirstDayOfWeek(Calendar.MONDAY);
        // get start of this week
        today.set(Calendar.DAY_OF_WEEK, today.getFirstDayOfWeek());
        // Once the first day of the week is Monday, setting DAY_OF_WEEK to Monday lands on the
        // Monday of the current week. On a Sunday this moves back six days, not forward one.
        Date weekStart = today.getTime();
        // Adding one week gives next Monday at 00:00, which is the exclusive end of the range.
        today.add(Calendar.WEEK_OF_YEAR, 1);
        Date weekEnd = today.getTime();

        // The start is inclusive, so a date exactly at Monday 00:00 is included.
        return !selectedDate.before(weekStart) && selectedDate.before(weekEnd);
    }

    /**
     * @return int value of the week day where Sunday = 0 and Saturday= 6
     */
    @SuppressWarnings("WeakerAccess")
    public static int getNumberDayOfWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.DAY_OF_WEEK > Sunday = 1, Monday = 2 ...
        // we want
        // Sunday = 0 and Saturday= 6
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    public static int getCurrentTimezoneFullOffset() {
        Calendar calendar = Calendar.getInstance();

        // Includes daylight saving, unlike the raw offsets used by getDateWithTimezone. A +1 h
        // zone during summer time returns 7200000.
        return calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
    }

    public static String formatDateWithSlash(Date date) {
        DateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");
        return dateFormatter.format(date);
    }

    public static String dateToMinutesSecondsString(Date date) {
        // Only the minutes and seconds of the time are printed and the hour is dropped, so
        // 01:15:20 prints as 15:20.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
        return simpleDateFormat.format(date);
    }
}
