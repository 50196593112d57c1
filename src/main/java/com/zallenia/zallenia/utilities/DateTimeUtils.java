/*
 * Formats and converts times through UTC calendars and a few fixed patterns, and also holds small
 * string helpers for URLs, leading slashes, null placeholders and uid parsing. Each
 * time-formatting method builds a fresh Calendar from utcCalendar, sets it from a millisecond
 * timestamp or a Date, and passes its Date to a SimpleDateFormat. The shared dateTimeFormat is
 * pinned to UTC in a static block, so formatTimestamp, formatDate and formatNow print UTC
 * wall-clock time. The seconds-based helpers multiply by 1000 and reuse the millisecond paths.
 */
package com.zallenia.zallenia.utilities;

import android.content.Context;
import android.util.TypedValue;

import androidx.annotation.Nullable;

import app.logging.Logger;
import app.state.AppState;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtils
{
    private static final TimeZone utcZone = TimeZone.getTimeZone("UTC");

    private static String dateTimePattern = "yyyy-MM-dd HH:mm:ss";
    private static DateFormat dateTimeFormat = new SimpleDateFormat(dateTimePattern, Locale.getDefault());
    /**
     * Static initializers run in textual order, so this block runs after dateTimeFormat is
     * assigned and can set its zone; without it the output would follow the device's default zone.
     */
    static
    {
        dateTimeFormat.setTimeZone(utcZone);
    }

    private static String dayDatePattern = "EE dd MMMM";
    private static DateFormat dayDateFormat = new SimpleDateFormat(dayDatePattern, Locale.getDefault());

    private static String timePattern = "hh:mm a";
    private static DateFormat timeFormat = new SimpleDateFormat(timePattern, Locale.getDefault());

    //Returns number of device pixels on current device that equal the dp value passed in
    public static int dpToPx(Context context, float dp) {
        // The result is rounded to the nearest pixel, e.g. 10dp at density 2.625 gives 26.25 and
        // returns 26.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static String formatTimestamp(long timestamp)
    {
        Calendar utcCalendar = DateTimeUtils.utcCalendar();
        utcCalendar.setTimeInMillis(timestamp);
        return dateTimeFormat.format(utcCalendar.getTime());
    }

    public static String formatDate(@Nullable Date date)
    {
        Calendar utcCalendar = DateTimeUtils.utcCalendar();
        if(date != null)
            utcCalendar.setTime(date);

        return dateTimeFormat.format(utcCalendar.getTime());
    }

    /**
     * A null appState yields an empty string rather than a formatted value.
     */
    public static String formatDayAndTime(long timestamp, @Nullable AppState appState)
    {
        if(appState == null)
            return "";

        // These locals shadow the static formatters and take the locale from appState's resource
        // configuration rather than the default locale.
        DateFormat dayDateFormat = new SimpleDateFormat(dayDatePattern, appState.resources.getConfiguration().locale);
        DateFormat timeFormat = new SimpleDateFormat(timePattern, appState.resources.getConfiguration().locale);

        Calendar utcCalendar = DateTimeUtils.utcCalendar();
        utcCalendar.setTimeInMillis(timestamp);

        return dayDateFormat.format(utcCalendar.getTime()) + " " + timeFormat.format(utcCalendar.getTime());
    }

    /**
     * Returns null for null input and for strings shorter than two characters, so both "/" and "a"
     * give null. Otherwise it prefixes "/" only when the first character is not already one, e.g.
     * "api" becomes "/api" and "/api" is returned unchanged.
     */
    public static String prependSlash(@Nullable String input)
    {
        if(input != null && input.length() >= 2)
        {
            String substring = input.substring(0, 1);
            if(substring.equals("/"))
                return input;
            else
                return "/" + input;
        }
        else
        {
            return null;
        }
    }


    public static long currentTimeMillis() {
        // Epoch milliseconds do not depend on a zone, so the UTC calendar does not shift this
        // value.
        return utcCalendar().getTime().getTime();
    }

    public static long currentTimeSeconds()
    {
        // Integer division truncates, e.g. 1999 ms gives 1 second.
        return currentTimeMillis() / 1000;
    }

    public static String longToString(long val)
    {
        return Long.valueOf(val).toString();
    }

    public static String nullToPlaceholder(String optIn)
    {
        return optIn == null ? "(null)" : optIn;
    }

    public static Date timestampToDate(long timestamp)
    {
        Calendar utcCalendar = utcCalendar();
        utcCalendar.setTimeInMillis(timestamp);
        return utcCalendar.getTime();
    }

    public static Date secondsToDate(long seconds)
    {
        // Seconds are scaled to milliseconds, e.g. 1700 seconds becomes 1,700,000 ms.
        return timestampToDate(seconds * 1000);
    }

    public static String formatNow()
    {
        // Passing null makes formatDate keep the calendar's current instant, so this formats the
        // present moment in UTC.
        return formatDate(null);
    }

    public static Calendar utcCalendar()
    {
        return Calendar.getInstance(utcZone);
    }

    public static String ensureHttpsUrl(String in)
    {
        StringBuilder buildUrl = new StringBuilder();
        if(in.startsWith("http://"))
            in = in.substring(7);
        if(in.length() < 8)
        {
            buildUrl.append("https://");

        }
        else
        {
            String substring = in.substring(0, 8);
            if(!substring.equals("https://"))
                buildUrl.append("https://");
        }

        buildUrl.append(in);

        if(!in.endsWith("/"))
            buildUrl.append("/");

        return buildUrl.toString();
    }

    public static String stripHttpsAndSlash(String in)
    {
        String result;

        int start = 0;

        if(in.length() > 8)
        {
            String prefix = in.substring(0, 8);
            if(prefix.equals("https://"))
                start = 8;
        }

        int end = in.length();
        if(in.endsWith("/"))
            end = in.length() - 1;

        result = in.substring(start, end);

        return result;
    }

    /**
     * Non-numeric input is logged and returns -1. Long.parseLong throws NumberFormatException for
     * null too, so null also returns -1.
     */
    public static long parseUid(String uid)
    {
        try
        {
            return Long.parseLong(uid);
        }
        catch (NumberFormatException e)
        {
            Logger.verbose("Failed to parse uid %s", uid);
            return -1;
        }
    }
}
