// Stand-in for the maker's UI library (us.zoom.androidlib): unit conversion, screen sizes and opening links.
package us.zoom.androidlib.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ZmUIUtils {
    public static int dip2px(@Nullable Context context, float dp) {
        return (int) (dp * metricsOf(context).density + 0.5f);
    }

    public static float px2dip(@Nullable Context context, float px) {
        return px / metricsOf(context).density;
    }

    public static int sp2px(@Nullable Context context, float sp) {
        return (int) (sp * metricsOf(context).scaledDensity + 0.5f);
    }

    /** Width in pixels of the display the context shows on. */
    public static int getDisplayWidth(@Nullable Context context) {
        return displayMetricsOf(context).widthPixels;
    }

    /** Height in pixels of the display the context shows on. */
    public static int getDisplayHeight(@Nullable Context context) {
        return displayMetricsOf(context).heightPixels;
    }

    /** A phone, as opposed to a tablet: the smallest screen side is under 600dp. */
    public static boolean isPhone(@Nullable Context context) {
        Resources resources = context == null ? Resources.getSystem() : context.getResources();
        return resources.getConfiguration().smallestScreenWidthDp < 600;
    }

    /** Whether the activity's window hides the status bar. */
    public static boolean isFullScreen(@Nullable Activity activity) {
        if (activity == null) {
            return false;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return false;
        }
        return (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /** Opens the link in whatever app views it; false when the link is empty or nothing opens it. */
    public static boolean openURL(@Nullable Context context, @Nullable String url) {
        if (context == null || ZmStringUtils.isEmptyOrSpace(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }

    @NonNull
    private static DisplayMetrics metricsOf(@Nullable Context context) {
        Resources resources = context == null ? Resources.getSystem() : context.getResources();
        return resources.getDisplayMetrics();
    }

    @NonNull
    private static DisplayMetrics displayMetricsOf(@Nullable Context context) {
        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm == null ? null : wm.getDefaultDisplay();
            if (display != null) {
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                return metrics;
            }
        }
        return metricsOf(context);
    }
}
