package us.zoom.internal.overlay;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Works around Android 8.0/8.1, where Settings.canDrawOverlays still answers false for a while
 * after the user allowed drawing over other apps: while the settings screen is open it watches the
 * app-op, and reports whether the user switched it on.
 */
public final class OverlayPermissionHelper {
    private static final String OP_SYSTEM_ALERT_WINDOW = "android:system_alert_window";

    @Nullable
    private static OverlayPermissionHelper instance;

    @Nullable
    private AppOpsManager appOpsManager;
    @Nullable
    private AppOpsManager.OnOpChangedListener opListener;
    private boolean allowedWhileRequesting;

    @NonNull
    public static synchronized OverlayPermissionHelper getInstance() {
        if (instance == null) {
            instance = new OverlayPermissionHelper();
        }
        return instance;
    }

    private OverlayPermissionHelper() {
    }

    /** Only the Android versions whose permission check lags need the helper. */
    public static boolean isEnabled() {
        // Only API 26 and 27 exactly.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1;
    }

    /** The settings screen is about to open: start watching the app-op. */
    public void onPermissionRequest(@NonNull Activity activity) {
        // Any earlier watch is dropped first, so at most one listener is registered. The flag
        // restarts at false.
        stopWatching();
        allowedWhileRequesting = false;
        final AppOpsManager manager = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        if (manager == null) {
            // Without the AppOps service nothing is watched, and the flag stays false.
            return;
        }
        final String packageName = activity.getPackageName();
        opListener = new AppOpsManager.OnOpChangedListener() {
            @Override
            public void onOpChanged(String op, String changedPackage) {
                // Changes for other packages or other ops leave the flag alone.
                if (packageName.equals(changedPackage) && OP_SYSTEM_ALERT_WINDOW.equals(op)) {
                    // Each change flips the switch, so the state toggles with it.
                    allowedWhileRequesting = !allowedWhileRequesting;
                }
            }
        };
        appOpsManager = manager;
        manager.startWatchingMode(OP_SYSTEM_ALERT_WINDOW, packageName, opListener);
    }

    /** The settings screen has closed: stop watching, keep what was seen. */
    public void onPermissionResult(@NonNull Activity activity) {
        // The flag is kept after watching stops. Only the next request resets it.
        stopWatching();
    }

    /** Whether the user allowed the overlay while the settings screen was open. */
    public boolean canShowWithoutOverlayPermission() {
        // False before any request, and after an even number of switches.
        return allowedWhileRequesting;
    }

    /**
     * Does nothing to AppOps when nothing is watched, so it can be called repeatedly.
     */
    private void stopWatching() {
        if (appOpsManager != null && opListener != null) {
            appOpsManager.stopWatchingMode(opListener);
        }
        appOpsManager = null;
        opListener = null;
    }
}
