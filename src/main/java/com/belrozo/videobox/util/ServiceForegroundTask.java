/*
 * A ForegroundTask that carries an intent action, extras and a target service class. When run, it
 * starts that service with an explicit intent only if the device is on the ZmDeviceWhitelistUtils
 * foreground-service list. Otherwise it passes the action to
 * ServiceHelper.updateNotificationForAction, which only shows or removes the service notification.
 */
package com.belrozo.videobox.util;

import android.content.Intent;
import android.os.Bundle;

import com.belrozo.videobox.VideoBoxApplication;

import us.zoom.androidlib.app.ForegroundTask;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.ZmDeviceWhitelistUtils;
import us.zoom.androidlib.utils.ZmServiceUtils;

final class ServiceForegroundTask extends ForegroundTask {
    final String action;
    final Bundle extras;
    final Class serviceClass;

    private ServiceForegroundTask(String key, String action2, Bundle extras2, Class serviceClas) {
        super(key);
        this.action = action2;
        this.extras = extras2;
        this.serviceClass = serviceClas;
    }

    @Override
    public final boolean isValidActivity(String activityName) {
        // Accepts any activity name.
        return true;
    }

    public final boolean isOtherProcessSupported() {
        return false;
    }

    public final void run(ZMActivity activity) {
        // Off the whitelist, the service is not started. Only the notification actions have an
        // effect there, and any other action does nothing.
        if (ZmDeviceWhitelistUtils.isInAndroidOFrontServiceWhiteList()) {
            VideoBoxApplication application = VideoBoxApplication.getInstance();
            if (application != null) {
                Intent intent = new Intent();
                if (this.action != null) {
                    intent.setAction(this.action);
                }
                if (this.extras != null) {
                    intent.putExtras(this.extras);
                }
                // The explicit component is this application's package plus the service class
                // name, so the intent resolves to this application's own service.
                intent.setClassName(application.getPackageName(), this.serviceClass.getName());
                ZmServiceUtils.startService(application, intent, false, application.isMultiProcess());
            }
        } else {
            // The null check on the application is inside updateNotificationForAction.
            ServiceHelper.updateNotificationForAction(this.action);
        }
    }
}
