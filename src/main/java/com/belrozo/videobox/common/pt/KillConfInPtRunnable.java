/*
 * Runnable that stops the meeting service through the application singleton. setCallback must be
 * called before run to supply the callback and the report flag; otherwise no callback is invoked
 * and no report is sent. When the application instance is null, the stop, the report and the
 * callback are all skipped.
 */
package com.belrozo.videobox.common.pt;

import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.ptapp.PTApp;

import us.zoom.androidlib.util.ZMLog;

/**
 * Stops the meeting service, optionally reports that the meeting process stopped, and tells the
 * callback that the meeting was ended.
 */
public final class KillConfInPtRunnable implements Runnable {
    private static final String TAG = "ZMKillConfInPtRunnable";
    @Nullable
    private KillConfCallback callback;
    private boolean notifyProcessStopped = false;

    public final void setCallback(@Nullable KillConfCallback callback, boolean notifyProcessStopped) {
        this.callback = callback;
        this.notifyProcessStopped = notifyProcessStopped;
    }

    @Override
    public final void run() {
        final VideoBoxApplication videoBoxApplication = VideoBoxApplication.getInstance();
        ZMLog.i(TAG, "KillConfInPtRunnable kill");
        if (videoBoxApplication != null) {
            videoBoxApplication.stopConfService();
            if (notifyProcessStopped) {
                videoBoxApplication.notifyConfProcessStopped();
            }
            if (callback != null) {
                callback.onKillConf();
            }
        }
        // This sits outside the null check, so it runs on every call to run.
        PTApp.getInstance().dispatchIdleMessage();
    }
}
