/*
 * Holds a proxy host and port captured at construction. When the task runs, it passes them with
 * the application instance to IntegrationActivity.setProxySettings and ignores the ZMActivity it
 * is given. It refuses LauncherActivity as a host, defers to the superclass for other activities,
 * and reports that multiple instances are not allowed.
 */
package com.belrozo.videobox.ptapp;

import android.content.Context;

import com.belrozo.videobox.IntegrationActivity;
import com.belrozo.videobox.LauncherActivity;
import com.belrozo.videobox.VideoBoxApplication;

import us.zoom.androidlib.app.ForegroundTask;
import us.zoom.androidlib.app.ZMActivity;

class ProxySettingTask extends ForegroundTask {
    final int port;

    final String proxyHost;

    final PTUI ptui;

    ProxySettingTask(PTUI ptui, String name, String proxyHost, int port) {
        super(name);
        this.ptui = ptui;
        this.proxyHost = proxyHost;
        this.port = port;
    }

    public void run(ZMActivity activity) {
        IntegrationActivity.setProxySettings(VideoBoxApplication.getNonNullInstance(), this.proxyHost, this.port);
    }

    @Override
    public boolean isValidActivity(String activityName) {
        // The launcher is excluded by an exact class-name match; any other name gets the
        // superclass answer.
        if (LauncherActivity.class.getName().equals(activityName)) {
            return false;
        }
        return super.isValidActivity(activityName);
    }

    /**
     * Always reports no other process in front.
     */
    public boolean hasAnotherProcessAtFront() {
        return false;
    }

    public boolean isMultipleInstancesAllowed() {
        return false;
    }
}
