// Stand-in for the maker's UI library (us.zoom.androidlib): calendar-day arithmetic and date/time text.
package us.zoom.androidlib.utils;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Calendar;
import java.util.Date;

public class ZmTimeUtils {
    /** The time of day, in the device's 12/24-hour setting, e.g. "3:05 PM". */
    @NonNull
    public static String formatTime(@Nullable Context context, long time) {
        if (context == null) {
            return java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT).format(new Date(time));
        }
        return DateFormat.getTimeFormat(context).format(new Date(time));
    }

    /** The time of day with a capitalised AM/PM marker. */
    @NonNull
    public static String formatTimeCap(@Nullable Context context, long time) {
        return format(context, time, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_CAP_AMPM);
    }

    /** Date and time of day, with a capitalised AM/PM marker, e.g. "March 5, 3:05 PM". */
    @NonNull
    public static String formatDateTimeCap(@Nullable Context context, long time) {
        return format(context, time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_CAP_AMPM);
    }

    /** Month and day without the year, e.g. "March 5". */
    @NonNull
    public static String formatDate(@Nullable Context context, long time) {
        return format(context, time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
    }

    /** Month, day and year, e.g. "March 5, 2024". */
    @NonNull
    public static String formatDateWithYear(@Nullable Context context, long time) {
        return format(context, time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
    }

    /** Weekday, date with year and time of day, e.g. "Tuesday, March 5, 2024, 3:05 PM". */
    @NonNull
    public static String formatFullDate(@Nullable Context context, long time) {
        return format(context, time, DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME);
    }

    /** Whether both times fall on the same local calendar day. */
    public static boolean isSameDate(long time1, long time2) {
        return dateDiff(time1, time2) == 0;
    }

    /** Whether the time falls on the local calendar day before today. */
    public static boolean isYesterday(long time) {
        return dateDiff(time, System.currentTimeMillis()) == -1;
    }

    /** Whether both times fall in the same month of the same year, local time. */
    public static boolean isInSameMonth(long time1, long time2) {
        Calendar c1 = calendarOf(time1);
        Calendar c2 = calendarOf(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH);
    }

    /**
     * Local calendar days from time2's day to time1's day: 0 for the same day, 1 when time1 is on
     * the day after time2, -1 on the day before.
     */
    public static int dateDiff(long time1, long time2) {
        return (int) (epochDay(time1) - epochDay(time2));
    }

    /** Calendar months from the start's month to the end's month (negative when end is earlier). */
    public static int monthsDiff(long start, long end) {
        Calendar s = calendarOf(start);
        Calendar e = calendarOf(end);
        return (e.get(Calendar.YEAR) - s.get(Calendar.YEAR)) * 12 + e.get(Calendar.MONTH) - s.get(Calendar.MONTH);
    }

    /** Calendar years from the start's year to the end's year (negative when end is earlier). */
    public static int yearsDiff(long start, long end) {
        return calendarOf(end).get(Calendar.YEAR) - calendarOf(start).get(Calendar.YEAR);
    }

    @NonNull
    private static String format(@Nullable Context context, long time, int flags) {
        if (context == null) {
            return java.text.DateFormat.getDateTimeInstance().format(new Date(time));
        }
        return DateUtils.formatDateTime(context, time, flags);
    }

    @NonNull
    private static Calendar calendarOf(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }

    /** Days since 1970-01-01 of the time's local calendar date. */
    private static long epochDay(long time) {
        Calendar calendar = calendarOf(time);
        long offset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        return Math.floorDiv(time + offset, DateUtils.DAY_IN_MILLIS);
    }
}
