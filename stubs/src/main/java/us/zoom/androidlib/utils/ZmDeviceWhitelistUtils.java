// Stand-in for the maker's UI library (us.zoom.androidlib): devices allowed to start services directly.
package us.zoom.androidlib.utils;

import android.os.Build;

public class ZmDeviceWhitelistUtils {
    /**
     * Whether this device may start the app's services from a foreground task without going
     * through a foreground-service start: every device before Android O, which has no
     * background-start limits, and none from O on.
     */
    public static boolean isInAndroidOFrontServiceWhiteList() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }
}
