// Stand-in for the maker's UI library (us.zoom.androidlib): logging through android.util.Log, with
// printf-style messages.
package us.zoom.androidlib.util;

import android.util.Log;

import androidx.annotation.Nullable;

import java.util.IllegalFormatException;

public final class ZMLog {
    private static final String TAG = "ZMLog";

    private ZMLog() {
    }

    /** Whether verbose (debug-level) logging is switched on for the app's log tag. */
    public static boolean isLogEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void d(@Nullable String tag, @Nullable String msg, Object... args) {
        Log.d(tagOf(tag), format(msg, args));
    }

    public static void i(@Nullable String tag, @Nullable String msg, Object... args) {
        Log.i(tagOf(tag), format(msg, args));
    }

    public static void w(@Nullable String tag, @Nullable String msg, Object... args) {
        Log.w(tagOf(tag), format(msg, args));
    }

    public static void w(@Nullable String tag, @Nullable Throwable t, @Nullable String msg, Object... args) {
        Log.w(tagOf(tag), format(msg, args), t);
    }

    public static void e(@Nullable String tag, @Nullable String msg, Object... args) {
        Log.e(tagOf(tag), format(msg, args));
    }

    public static void e(@Nullable String tag, @Nullable Throwable t, @Nullable String msg, Object... args) {
        Log.e(tagOf(tag), format(msg, args), t);
    }

    private static String tagOf(@Nullable String tag) {
        return tag == null ? TAG : tag;
    }

    private static String format(@Nullable String msg, @Nullable Object[] args) {
        if (msg == null) {
            return "";
        }
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            return String.format(msg, args);
        } catch (IllegalFormatException e) {
            return msg;
        }
    }
}
