// Stand-in for the maker's UI library (us.zoom.androidlib): status bar height and colouring.
package us.zoom.androidlib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

public class ZmStatusBarUtils {
    private static final float DEFAULT_STATUS_BAR_HEIGHT_DP = 24f;

    /** The platform's status bar height in pixels. */
    public static int getStatusBarHeight(@Nullable Context context) {
        Resources resources = context == null ? Resources.getSystem() : context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            try {
                int height = resources.getDimensionPixelSize(id);
                if (height > 0) {
                    return height;
                }
            } catch (Resources.NotFoundException ignored) {
                // fall back to the default below
            }
        }
        return (int) (DEFAULT_STATUS_BAR_HEIGHT_DP * resources.getDisplayMetrics().density + 0.5f);
    }

    /**
     * Paints the activity's status bar in the colour resource, with dark icons when
     * lightStatusBar is true (Android M and later) and light icons otherwise.
     */
    public static void renderStatueBar(@Nullable Activity activity, boolean lightStatusBar, @ColorRes int colorRes) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        try {
            window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        } catch (Resources.NotFoundException ignored) {
            // an unknown colour leaves the bar's colour as it was
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (lightStatusBar) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }
}
