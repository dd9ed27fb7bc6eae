// Stand-in for the maker's UI library (us.zoom.androidlib): the locale used for case folding, sorting and dates.
package us.zoom.androidlib.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

public class ZmLocaleUtils {
    @NonNull
    public static Locale getLocalDefault() {
        return Locale.getDefault();
    }

    /** Whether the user is in mainland China, by the phone network or SIM, else by the locale. */
    public static boolean isChinaUser(@Nullable Context context) {
        return "CN".equals(ZmCountryRegionUtils.getIsoCountryCode(context));
    }
}
