package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A weekly serving time (days, where Sunday is 0) or, when date is set, a special date running
 * from date to date_to. Dates are "yyyy-MM-dd" and times "HH:mm" in the venue's wall clock.
 */
public class ServingTime implements Parcelable {

    @SerializedName("type_id")
    private int typeId;
    private String date;
    @SerializedName("date_to")
    private String dateTo;
    private boolean working;
    private int[] days;
    @SerializedName("time_from")
    private String timeFrom;
    @SerializedName("time_to")
    private String timeTo;

    public int getTypeId() {
        return typeId;
    }

    public boolean isWorking() {
        return working;
    }

    public int[] getDays() {
        return days;
    }

    public boolean isSpecialDate() {
        // An empty date string counts as no date, so the entry follows the weekly rules.
        return date != null && !date.isEmpty();
    }

    /**
     * Never null; an empty string when the time is missing.
     */
    public String getTimeFromShow() {
        return timeFrom != null ? timeFrom : "";
    }

    public String getTimeToShow() {
        return timeTo != null ? timeTo : "";
    }

    /**
     * The start time on today's date, or null without a start time.
     */
    public Date getRawTimeFrom() {
        // The show value is checked first, so timeToDate is never called with null.
        return getTimeFromShow().isEmpty() ? null : DateUtils.timeToDate(timeFrom);
    }

    public Date getRawTimeTo() {
        return getTimeToShow().isEmpty() ? null : DateUtils.timeToDate(timeTo);
    }

    /**
     * A fresh copy of the raw start time shifted by the given offset ("" for none), or null.
     */
    public Date getTimeFrom(String timezone) {
        Date raw = getRawTimeFrom();
        return raw == null ? null : DateUtils.getDateWithTimezone(timezone, raw);
    }

    public Date getTimeTo(String timezone) {
        Date raw = getRawTimeTo();
        return raw == null ? null : DateUtils.getDateWithTimezone(timezone, raw);
    }

    public boolean isServedToday() {
        return isDayServed(Calendar.getInstance());
    }

    public boolean isSpecialDateToday() {
        return isSpecialDateInDate(Calendar.getInstance());
    }

    public boolean isSpecialDateServingTimeServedToday() {
        return isSpecialDateToday() && working;
    }

    /**
     * True when the calendar's day lies between date and date_to, both included.
     */
    public boolean isSpecialDateInDate(Calendar calendar) {
        if (!isSpecialDate() || calendar == null) {
            return false;
        }
        // Calendar months are zero-based, hence the + 1. Zero padding makes string order match
        // date order: day 9 becomes "09", which sorts before "10", while an unpadded "9" would
        // sort after it.
        String day = String.format(Locale.ENGLISH, "%04d-%02d-%02d", calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        // Without date_to, the special date covers only the single day in date.
        String last = dateTo != null && !dateTo.isEmpty() ? dateTo : date;
        // Comparing plain strings is valid only while both bounds are exactly "yyyy-MM-dd".
        return day.compareTo(date) >= 0 && day.compareTo(last) <= 0;
    }

    /**
     * A weekly time serves the calendar's weekday and, when not ordering in advance, its time of
     * day.
     */
    public boolean isWeekServingTimeServedInDate(Calendar calendar, Date orderingAdvanceDate) {
        // With an advance order date only the weekday counts. Otherwise the calendar's time of day
        // must also fall inside the window.
        return !isSpecialDate() && isDayServed(calendar)
                && (orderingAdvanceDate != null || isTimeServed(calendar));
    }

    public boolean isServedInDate(Calendar calendar, Date orderingAdvanceDate) {
        // working is checked only for special dates. A weekly time is served on its days whatever
        // working holds.
        if (isSpecialDate()) {
            return working && isSpecialDateInDate(calendar)
                    && (orderingAdvanceDate != null || isTimeServed(calendar));
        }
        return isWeekServingTimeServedInDate(calendar, orderingAdvanceDate);
    }

    public List<Date> getDatesForCurrentWeek() {
        String last = dateTo != null && !dateTo.isEmpty() ? dateTo : date;
        return DateUtils.getDatesInCurrentWeek(DateUtils.stringToDate(date), DateUtils.stringToDate(last));
    }

    /**
     * Null or empty days serve every day.
     */
    private boolean isDayServed(Calendar calendar) {
        if (days == null || days.length == 0) {
            return true;
        }
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Subtracting 1 lines it up with
        // days, where Sunday is 0.
        int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        for (int servedDay : days) {
            if (servedDay == day) {
                return true;
            }
        }
        return false;
    }

    /**
     * Missing or equal times serve the whole day; an end before the start runs past midnight.
     */
    private boolean isTimeServed(Calendar calendar) {
        // The emptiness checks come first, so timeFrom.equals never runs on null.
        if (getTimeFromShow().isEmpty() || getTimeToShow().isEmpty() || timeFrom.equals(timeTo)) {
            return true;
        }
        // Minutes since midnight, e.g. 14:30 is 14 × 60 + 30 = 870.
        int now = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        int from = toMinutes(timeFrom);
        int to = toMinutes(timeTo);
        // Both ends are inclusive. For 22:00 to 02:00, from is 1320 and to is 120, so 23:00 (1380)
        // and 01:00 (60) pass and 12:00 (720) does not.
        return from < to ? now >= from && now <= to : now >= from || now <= to;
    }

    private static int toMinutes(String time) {
        String[] parts = time.split(":");
        // Throws ArrayIndexOutOfBoundsException when there is no colon, and NumberFormatException
        // when a part is not a number.
        return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.typeId);
        dest.writeString(this.date);
        dest.writeString(this.dateTo);
        dest.writeByte(this.working ? (byte) 1 : (byte) 0);
        // A null days array stays null through the parcel, so it still means every day after
        // unparcelling.
        dest.writeIntArray(this.days);
        dest.writeString(this.timeFrom);
        dest.writeString(this.timeTo);
    }

    protected ServingTime(Parcel in) {
        this.typeId = in.readInt();
        this.date = in.readString();
        this.dateTo = in.readString();
        this.working = in.readByte() != 0;
        this.days = in.createIntArray();
        this.timeFrom = in.readString();
        this.timeTo = in.readString();
    }

    public static final Parcelable.Creator<ServingTime> CREATOR = new Parcelable.Creator<ServingTime>() {
        @Override
        public ServingTime createFromParcel(Parcel source) {
            return new ServingTime(source);
        }

        @Override
        public ServingTime[] newArray(int size) {
            return new ServingTime[size];
        }
    };
}
