/*
 * Starts, stops and routes actions to the application's services through explicit intents built
 * from VideoBoxApplication's package name. Actions that show, remove or clear the service
 * notification are handled directly by NotificationMgr instead of going to a service.
 * ServiceForegroundTask calls the package-private updateNotificationForAction. Methods that need
 * the application instance do nothing when it is null.
 */
package com.belrozo.videobox.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ConfService;
import com.belrozo.videobox.PTService;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.ZMBaseService;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmOsUtils;
import us.zoom.androidlib.utils.ZmServiceUtils;
import us.zoom.androidlib.utils.ZmStringUtils;

public final class ServiceHelper {
    private static final String TAG = "ZMServiceHelper";

    /**
     * Does nothing when the application instance is null. Otherwise the action and extras are
     * copied onto the intent, and each is skipped if null.
     */
    public static void startServiceIfActive(@Nullable String action, @Nullable Bundle data, @NonNull Class<? extends ZMBaseService> serviceClass) {
        VideoBoxApplication context = VideoBoxApplication.getInstance();
        if (!(context == null)) {
            Intent intent = new Intent();
            if (action != null) {
                intent.setAction(action);
            }
            if (data != null) {
                intent.putExtras(data);
            }
            intent.setClassName(context.getPackageName(), serviceClass.getName());
            ZmServiceUtils.startService(context, intent, false, context.isMultiProcess());
        }
    }

    /**
     * Branch order matters: notification actions are handled before the class check. So a
     * notification action aimed at PTService or ConfService still updates the notification, while
     * any other action for those classes is only logged.
     */
    public static void doServiceAction(String action, @Nullable Bundle data, @NonNull Class<? extends ZMBaseService> serviceClass) {
        VideoBoxApplication application = VideoBoxApplication.getInstance();
        if (application == null) {
            return;
        }
        ZMLog.i(TAG, "SDK model no service.  doServiceAction : " + (String) null, new Object[0]);
        if (PTService.ACTION_SHOW_NOTIFICATION.equals(action)) {
            NotificationMgr.showServiceNotification(application, false);
        } else if (PTService.ACTION_REMOVE_NOTIFICATION.equals(action) || PTService.ACTION_CLEAR_NOTIFICATION.equals(action)) {
            NotificationMgr.removeServiceNotification(application);
        } else if (serviceClass == PTService.class || serviceClass == ConfService.class) {
            ZMLog.e(TAG, "SDK model no service.  doServiceAction : " + (String) null, new Object[0]);
        } else {
            Intent intent = new Intent();
            if (!ZmStringUtils.isEmptyOrNull(action) && data != null) {
                // Here the action is used as the extra key holding the bundle, not as the intent
                // action. Example: action "X" with a bundle puts the bundle under extra "X" and
                // leaves the intent action unset.
                intent.putExtra(action, data);
            }
            intent.setClassName(application.getPackageName(), serviceClass.getName());
            // The third argument is true whenever the application is not at the front.
            ZmServiceUtils.startService(application, intent, !application.isAtFront(), application.isMultiProcess());
        }
    }

    public static void handleServiceAction(String action) {
        // The Android O check has no effect on the outcome here.
        ZmOsUtils.isAtLeastO();
        updateNotificationForAction(action);
    }

    /**
     * Delegates to handleServiceAction, so it has the same notification-only effect.
     */
    public static void dispatchServiceAction(String action) {
        handleServiceAction(action);
    }

    public static void stopService(@NonNull Context context, @NonNull String pn, @NonNull String cn) {
        ZMLog.d(TAG, "stop %s Service", cn);
        Intent intent = new Intent();
        // The intent names the component directly from pn and cn.
        intent.setClassName(pn, cn);
        try {
            // Context.stopService can throw, for example a SecurityException. Catching it here
            // means callers only see a log entry.
            context.stopService(intent);
        } catch (Exception e) {
            ZMLog.e(TAG, e, "stop %s Service exception", cn);
        }
    }

    /**
     * A null action matches none of the constants, because the equals calls are made on the
     * constants, so nothing happens.
     */
    static void updateNotificationForAction(@Nullable String action) {
        VideoBoxApplication application = VideoBoxApplication.getInstance();
        if (!(application == null)) {
            if (PTService.ACTION_SHOW_NOTIFICATION.equals(action)) {
                NotificationMgr.showServiceNotification(application, false);
            } else if (PTService.ACTION_REMOVE_NOTIFICATION.equals(action) || PTService.ACTION_CLEAR_NOTIFICATION.equals(action)) {
                NotificationMgr.removeServiceNotification(application);
            }
        }
    }

    /**
     * Does the same as startServiceIfActive, but takes a raw Class.
     */
    private static void startServiceWithBundle(String action, Bundle data, Class serviceClass) {
        VideoBoxApplication context = VideoBoxApplication.getInstance();
        if (!(context == null)) {
            Intent intent = new Intent();
            if (action != null) {
                intent.setAction(action);
            }
            if (data != null) {
                intent.putExtras(data);
            }
            intent.setClassName(context.getPackageName(), serviceClass.getName());
            ZmServiceUtils.startService(context, intent, false, context.isMultiProcess());
        }
    }
}
