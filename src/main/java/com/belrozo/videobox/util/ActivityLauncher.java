/*
 * Wraps starting an activity so that failures come back as false instead of an exception. The
 * NEW_TASK flag is added only when the context is not an Activity.
 */
package com.belrozo.videobox.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import us.zoom.androidlib.util.ZMLog;

/**
 * Starts activities for the app: from a non-activity context the intent gets a new task, and a
 * missing target is logged rather than thrown.
 */
public final class ActivityLauncher {
    private static final String TAG = "ActivityLauncher";

    private ActivityLauncher() {
    }

    public static boolean startActivity(@NonNull Context context, @NonNull Intent intent) {
        // Starting an activity from a service or application context without a new task is
        // rejected by the platform. The flag is added to the caller's own intent.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            ZMLog.e(TAG, e, "startActivity failed", new Object[0]);
            return false;
        }
    }

    /**
     * No task flag is added here, since the result comes back to this activity.
     */
    public static boolean startActivityForResult(@NonNull Activity activity, @NonNull Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            ZMLog.e(TAG, e, "startActivityForResult failed", new Object[0]);
            return false;
        }
    }
}
