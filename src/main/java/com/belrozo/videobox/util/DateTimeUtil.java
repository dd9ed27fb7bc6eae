/*
 * Turns millisecond timestamps into display strings using ZmTimeUtils and string resources.
 * formatRelativeDateTime gets the day difference from now through ZmTimeUtils.dateDiff. It picks a
 * today, tomorrow or yesterday resource for a difference of 0, 1 or -1, and otherwise a
 * date-and-time resource whose date comes from formatDate. formatSmart returns a bare label or a
 * numeric date instead. The year flag always comes from the caller and is never worked out from
 * the timestamp.
 */
package com.belrozo.videobox.util;

import android.content.Context;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import us.zoom.androidlib.utils.ZmTimeUtils;
import us.zoom.template.Template;
import us.zoom.videomeetings.R;

public final class DateTimeUtil {

    private static String formatTime(Context context, long time) {
        return ZmTimeUtils.formatTime(context, time);
    }

    /**
     * A date of the current year is shown without the year, any other with it.
     */
    public static String formatDate(Context context, long time, boolean isSameYear) {
        // The caller decides which form is used, so a timestamp from another year passed with true
        // still prints without its year.
        if (isSameYear) {
            return ZmTimeUtils.formatDate(context, time);
        } else {
            return ZmTimeUtils.formatDateWithYear(context, time);
        }
    }

    private static String formatDateWithDefaultTime(@NonNull Context context, long time, boolean isSameYear) {
        // Always asks for the relative labels.
        return formatRelativeDateTime(context, time, isSameYear, true);
    }

    public static String formatRelativeDateTime(@NonNull Context context, long time, boolean isSameYear, boolean showRelativeToday) {
        if (showRelativeToday) {
            // For example, a time later today gives 0 and yields the today resource filled with
            // only the clock time.
            int diffDay = ZmTimeUtils.dateDiff(time, System.currentTimeMillis());
            if (diffDay == 0) {
                Map<String, String> data = new HashMap<>();
                data.put("time", ZmTimeUtils.formatTime(context, time));
                return new Template(context.getString(R.string.zm_today_time)).format(data);
            } else if (diffDay == 1) {
                Map<String, String> data = new HashMap<>();
                data.put("time", ZmTimeUtils.formatTime(context, time));
                return new Template(context.getString(R.string.zm_tomorrow_time)).format(data);
            } else if (diffDay == -1) {
                Map<String, String> data = new HashMap<>();
                data.put("time", ZmTimeUtils.formatTime(context, time));
                return new Template(context.getString(R.string.zm_yesterday_time)).format(data);
            }
        }

        // Reached when relative labels are off or the difference is outside -1 to 1, for example
        // two days ahead.
        Map<String, String> data = new HashMap<>();
        data.put("date", formatDate(context, time, isSameYear));
        data.put("time", ZmTimeUtils.formatTime(context, time));
        return new Template(context.getString(R.string.zm_date_time)).format(data);
    }

    public static String formatSmart(Context context, long time) {
        // Today and yesterday return only a label with no clock time; other dates show day, month
        // and year in numeric form but no time.
        if (DateUtils.isToday(time)) {
            return context.getString(R.string.zm_today_85318);
        } else if (ZmTimeUtils.isYesterday(time)) {
            return context.getString(R.string.zm_yesterday_85318);
        } else {
            return DateUtils.formatDateTime(context, time,
                    DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_SHOW_YEAR);
        }
    }

    private static String formatClock(Context context, long time) {
        return ZmTimeUtils.formatTime(context, time);
    }
}
