package com.dorrifen.menuwhite.utils;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.resources.StringResourceParameter;

import java.util.concurrent.TimeUnit;

public class StringUtils {

    /**
     * The text with the first occurrence of boldText in bold; unchanged when boldText is not in it.
     */
    public static Spannable getStringWithBoldPlaceholder(String text, String boldText) {
        SpannableString spannable = new SpannableString(text);
        // An empty boldText would match at 0 with no length, so empty and null are both treated as
        // absent.
        int start = boldText == null || boldText.isEmpty() ? -1 : text.indexOf(boldText);
        if (start >= 0) {
            // With EXCLUSIVE_EXCLUSIVE, text inserted later at either edge of the span does not
            // turn bold.
            spannable.setSpan(new StyleSpan(Typeface.BOLD), start, start + boldText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Puts the delimiter after every period characters, e.g. "ABCDEFG" with " " and 3 gives
     * "ABC DEF G".
     */
    public static String insertPeriodically(String text, String delimiter, int period) {
        // Capacity is exact: "ABCDEFG", " " and 3 give 7 + 1 * (7 / 3) = 9 chars. Period must be
        // positive; 0 throws ArithmeticException here.
        StringBuilder builder = new StringBuilder(text.length() + delimiter.length() * (text.length() / period));
        for (int index = 0; index < text.length(); index += period) {
            if (index > 0) {
                builder.append(delimiter);
            }
            builder.append(text, index, Math.min(index + period, text.length()));
        }
        return builder.toString();
    }

    /**
     * Minutes as a text with hours and minutes from 60 minutes up, e.g. 75 gives the time_in_hours
     * text with hours 1 and minutes 15; below that the time_in_minutes text.
     */
    public static String getHoursMinutesFromMinutes(long minutes) {
        // Both texts get the remainder as minutes, which below 60 is the whole value, e.g. 45
        // gives 45.
        StringResourceParameter minutesParameter = new StringResourceParameter("minutes", String.valueOf(minutes % 60));
        if (minutes >= 60) {
            return StringResourceManager.get().getString("time_in_hours",
                    new StringResourceParameter("hours", String.valueOf(minutes / 60)), minutesParameter);
        }
        return StringResourceManager.get().getString("time_in_minutes", minutesParameter);
    }

    public static String getHoursMinutesString(long millis) {
        // toMinutes truncates, e.g. 119999 ms gives 1 minute.
        return getHoursMinutesFromMinutes(TimeUnit.MILLISECONDS.toMinutes(millis));
    }
}
