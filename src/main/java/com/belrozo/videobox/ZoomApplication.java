/*
 * Application subclass that counts started activities, initialises VideoBoxApplication, and
 * registers receivers for management restriction changes and desktop mode changes. MultiDex is
 * installed in attachBaseContext, which runs before onCreate. An UnsatisfiedLinkError during
 * set-up is caught and stored in initFailed, which isInitFailed reports, instead of ending the
 * process.
 */
package com.belrozo.videobox;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import com.belrozo.videobox.util.DesktopModeReceiver;

import us.belrozo.mdm.ZMMdmManager;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.ZmOsUtils;

public class ZoomApplication extends Application {
    /**
     * volatile so a thread other than the one that set it still sees the change.
     */
    private volatile boolean initFailed = false;
    /**
     * Started minus stopped activities; hasStartedActivity is true while at least one activity is
     * between onStart and onStop.
     */
    private int activeActivityCount = 0;

    public final boolean hasStartedActivity() {
        return this.activeActivityCount > 0;
    }

    public void onCreate() {
        super.onCreate();
        // Registered before initialisation so activities started from here on are counted.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            public final void onActivityStarted(Activity activity) {
                ZoomApplication.this.activeActivityCount++;
            }

            public final void onActivityStopped(Activity activity) {
                ZoomApplication.this.activeActivityCount--;
            }

            public final void onActivityResumed(Activity activity) {
            }

            public final void onActivityPaused(Activity activity) {
            }

            public final void onActivityDestroyed(Activity activity) {
            }

            public final void onActivityCreated(Activity activity, Bundle bundle) {
                ZMActivity.setHasActivityCreated(true);
            }
        });
        try {
            // If this throws UnsatisfiedLinkError, nothing below it runs: no WebView suffix,
            // restriction receiver or desktop mode receiver.
            VideoBoxApplication.initialize(this, false);
            if (ZmOsUtils.isAtLeastP()) {
                // From Android P a WebView data directory cannot be shared between processes, so
                // each process gets a suffix from its own name; this must happen before WebView is
                // first used in the process.
                WebView.setDataDirectorySuffix(getProcessName());
            }
            if (ZmOsUtils.isAtLeastL()) {
                ZMMdmManager.getInstance().registerRestrictionChangesReceiver(this);
            }
            // Entering or leaving Knox desktop mode changes the display: the screen in front is
            // laid out again for it.
            DesktopModeReceiver desktopModeReceiver = new DesktopModeReceiver();
            desktopModeReceiver.setListener(() -> {
                ZMActivity front = ZMActivity.getFrontActivity();
                // With no activity in front there is nothing to lay out again.
                if (front != null) {
                    front.recreate();
                }
            });
            desktopModeReceiver.register(this);
        } catch (UnsatisfiedLinkError e) {
            this.initFailed = true;
        }
    }

    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        try {
            // Any exception here is swallowed and start-up carries on.
            MultiDex.install(this);
        } catch (Exception e) {
        }
    }

    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated process environments, so this hook does not
        // run on a real device.
        VideoBoxApplication.getInstance().onApplicationTerminated();
    }

    public final boolean isInitFailed() {
        return this.initFailed;
    }
}
