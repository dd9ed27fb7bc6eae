// Stand-in for the maker's UI library (us.zoom.androidlib): window types for floating windows.
package us.zoom.androidlib.utils;

import android.os.Build;
import android.view.WindowManager;

public class ZmCommonUtils {
    /**
     * From Android O on, windows over other apps must use TYPE_APPLICATION_OVERLAY; before it the
     * requested type is kept.
     */
    public static int getSystemAlertWindowType(int type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        return type;
    }
}
