package com.belrozo.videobox.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.mainboard.Mainboard;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.util.PreferenceUtil;

import java.util.List;

import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.sdk.InMeetingNotificationHandle;

/**
 * Helpers for the customized meeting UI, the foreground check and waiting for the conf process.
 *
 */
public class MeetingUiHelper {

    private static final String TAG = MeetingUiHelper.class.getSimpleName();
    /**
     * A handle to send the notifications
     */
    private static InMeetingNotificationHandle notificationHandle;

    /***
     * Can app handle meeting ui by itself ?
     */
    public static boolean isCustomizedUiEnabled() {
        // Without an application instance, customized UI is off.
        if (VideoBoxApplication.getInstance() == null) {
            return false;
        }
        // we need SDK mode
        if (VideoBoxApplication.getInstance().isSDKMode()) {
            // customization is enabled
            if(PTApp.getInstance().isSdkEnableCustomizedUI()){
                // customized ui is set
                if(PreferenceUtil.getBoolean("sdk_use_customized_meeting_ui", false)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Is the app process in the foreground?
     *
     */
    public static boolean isAppInForeground() {
        if (VideoBoxApplication.getInstance() == null) {
            return false;
        }
        // Only this app's own process entry counts; any importance other than foreground counts as
        // background.
        ActivityManager activityManager = (ActivityManager) VideoBoxApplication.getInstance()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procList = activityManager
                .getRunningAppProcesses();
        if (procList == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : procList) {
            if (info != null
                    && info.processName
                    .equals(VideoBoxApplication.getInstance()
                            .getPackageName())) {
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {// 前台
                    return true;
                } else {// 后台
                    return false;
                }
            }
        }
        return false;
    }

    /***
     * Forwards the url action to the mainboard and waits for the conf process.
     *
     * @param action the url action
     * @return always true
     */
    public static boolean handleUrlAction(String action) {
        // An empty action is ignored but still returns true.
        if (ZmStringUtils.isEmptyOrNull(action)) {
            return true;
        }
        // Mark the conf UI as preloaded before notifying the mainboard.
        VideoBoxApplication.getInstance().setConfUIPreloaded(true);
        // The empty runnable means the wait only serves to clear the preloaded flag if the conf
        // process isn't ready within 2000 ms.
        Mainboard.getMainboard().notifyUrlAction(action);
        waitForConfProcess(new Runnable() {

            @Override
            public void run() {
            }

        }, 2000L);
        return true;
    }

    /**
     * Waits for the conf process to become ready.
     *
     */
    public static void preloadConfUi() {
        waitForConfProcess(new Runnable() {

            @Override
            public void run() {

            }

        }, 2000L);
    }

    /**
     * Created on the class-loading thread's looper, so the polling callbacks run on that thread.
     */
    private static Handler handler = new Handler();

    // Polls every 20 ms until the conf process is ready; on timeout the preloaded flag is cleared.
    private static void waitForConfProcess(final Runnable task, final long timeoutMs) {
        // Example: 2000 ms of budget in 20 ms steps gives up to about 100 retries before the flag
        // is cleared.
        if (VideoBoxApplication.getInstance().isConfProcessReady()) {
            task.run();
            return;
        }
        if (timeoutMs > 0L) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    waitForConfProcess(task, timeoutMs - 20L);
                }
            }, 20L);
            return;
        }
        // On timeout the task never runs; only the preloaded flag is reset.
        VideoBoxApplication.getInstance().setConfUIPreloaded(false);
    }

    /*
     * Set notification handle passed in by app
     */
    public static void setNotificationHandle(InMeetingNotificationHandle notificationHandle) {
        MeetingUiHelper.notificationHandle = notificationHandle;
    }

    /*
     * Return notification handle passed by app.
     * NULL if non avaliable
     */
    public static InMeetingNotificationHandle getNotificationHandle() {
        return notificationHandle;
    }
}
