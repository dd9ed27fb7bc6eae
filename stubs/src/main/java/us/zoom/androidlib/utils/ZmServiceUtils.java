// Stand-in for the maker's UI library (us.zoom.androidlib): starting the app's services.
package us.zoom.androidlib.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.util.ZMLog;

public class ZmServiceUtils {
    private static final String TAG = "ZmServiceUtils";

    /**
     * Starts the service. With asForeground on Android O and later it is started as a foreground
     * service (which must then call startForeground), since a background app may not start a plain
     * one. The services run in the processes the manifest gives them, so multiProcess changes
     * nothing here. A start the platform refuses is dropped.
     */
    public static void startService(@Nullable Context context, @NonNull Intent intent, boolean asForeground, boolean multiProcess) {
        if (context == null) {
            return;
        }
        try {
            if (asForeground && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (IllegalStateException | SecurityException e) {
            ZMLog.w(TAG, e, "startService refused: %s", intent);
        }
    }
}
