/*
 * Works out light or dark appearance from the night-mode bits of the application context's
 * configuration. When there is no global context yet, the app is treated as light. It also has
 * colour, country-name and logging helpers.
 */
package com.belrozo.videobox.theme;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;

import com.belrozo.videobox.VideoBoxApplication;

import java.util.Locale;

import us.zoom.androidlib.util.ZMLog;

/** The app's light or dark appearance, following the system's night mode. */
public final class AppThemeUtil {

    private AppThemeUtil() {
    }

    public static boolean isDarkMode() {
        Context context = VideoBoxApplication.getGlobalContext();
        if (context == null) {
            return false;
        }
        // Only the night bits are kept, so the NO and UNDEFINED night settings both count as
        // light.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isLightTheme() {
        return !isDarkMode();
    }

    /** Dark backgrounds need a colour that a message card asks for lightened to stay readable. */
    public static boolean needsColorAdjustment() {
        return isDarkMode();
    }

    public static int adjustColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Brightness is raised to at least 0.8, keeping hue, saturation and alpha: a navy with
        // value 0.3 becomes value 0.8, and a colour already at 0.9 is unchanged.
        hsv[2] = Math.max(hsv[2], 0.8f);
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    public static String getCountryName(String isoCountryCode) {
        // A null code is treated as an empty one; the name is given in the language of the default
        // locale.
        return new Locale("", isoCountryCode == null ? "" : isoCountryCode).getDisplayCountry();
    }

    public static void log(String message) {
        ZMLog.i(TAG, message, new Object[0]);
    }

    public static void logCall(String method) {
        ZMLog.i(TAG, "call " + method, new Object[0]);
    }

    private static final String TAG = "AppThemeUtil";
}
