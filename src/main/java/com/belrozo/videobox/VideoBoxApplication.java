package com.belrozo.videobox;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.mainboard.Mainboard;
import com.belrozo.videobox.ptapp.SMSHelper;
import com.belrozo.videobox.util.ServiceHelper;

import us.zoom.androidlib.app.ZMActivity;

/**
 * The app's process-wide context. {@link ZoomApplication} creates it at process start; the
 * meeting engine is a stand-in in this build, so no native library is loaded here.
 */
public class VideoBoxApplication extends ContextWrapper {
    /**
     * Set by the first initialize call and cleared only by onApplicationTerminated.
     */
    @Nullable
    private static VideoBoxApplication instance;
    /**
     * This can differ from instance's base context, because setZoomSDKApplicationContext replaces
     * it without touching instance.
     */
    @Nullable
    private static Context globalContext;

    private final boolean isSDK;

    private VideoBoxApplication(@NonNull Context base, boolean isSDK) {
        super(base);
        this.isSDK = isSDK;
    }

    public static void initialize(@NonNull Context context, boolean isSDK) {
        initialize(context, isSDK, 0);
    }

    public static void initialize(@NonNull Context context, int processType) {
        initialize(context, false, processType);
    }

    public static synchronized void initialize(@NonNull Context context, boolean isSDK, int processType) {
        // Once an instance exists, later calls change nothing, including ones with another isSDK.
        // The first call's mode wins until onApplicationTerminated clears it.
        if (instance != null) {
            return;
        }
        // The application context is preferred so the stored context does not hold an activity
        // alive. A context that reports none is kept as given.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        globalContext = app;
        instance = new VideoBoxApplication(app, isSDK);
    }

    /** The SDK's host app hands over its application context before the SDK sets the engine up. */
    public static synchronized void setZoomSDKApplicationContext(@NonNull Context context) {
        globalContext = context;
    }

    /**
     * Sets the app up inside an SDK host: this process plays the SDK's meeting side, so the engine
     * (with its real-name SMS part) is set up and the SDK's meeting part is created. Log and dump
     * settings have nothing to act on in this build.
     */
    public static synchronized void initializeForSDK(@NonNull Context context, boolean enableLog, int logSize,
            int appLocale, boolean enableGenerateDump) {
        // SDK mode applies only if this is the first initialize call. The engine setup below runs
        // on every call regardless.
        initialize(context, true, 0);
        Mainboard.getMainboard().initialize();
        Mainboard.getMainboard().setSDKConfAppCreated(true);
        SMSHelper.getInstance().initialize();
    }

    @Nullable
    public static VideoBoxApplication getInstance() {
        return instance;
    }

    @NonNull
    public static VideoBoxApplication getNonNullInstance() {
        // Throws before initialize, and again after onApplicationTerminated.
        if (instance == null) {
            throw new IllegalStateException("VideoBoxApplication is not initialized");
        }
        return instance;
    }

    @Nullable
    public static Context getGlobalContext() {
        return globalContext;
    }

    public boolean isSDKMode() {
        return isSDK;
    }

    public void onApplicationTerminated() {
        // globalContext stays as it was, so getGlobalContext still answers after this.
        instance = null;
    }

    // ----- the account side and the meeting side: one process here -----

    @NonNull
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean confUIPreloaded;

    /** Runs the task on the main thread: now when called there, else posted. */
    public void runOnMainThread(@NonNull Runnable task) {
        // On the main thread the task runs before this method returns. From any other thread it
        // runs later, in posting order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    /** The meeting runs in this process: no second process to reach. */
    public boolean isMultiProcess() {
        return false;
    }

    /** This process plays both sides: the account app ("PT") and the meeting app ("conf"). */
    public boolean isPTApp() {
        return true;
    }

    public boolean isConfApp() {
        return true;
    }

    /** Whether a screen of the app is in front now. */
    public boolean isAtFront() {
        ZMActivity front = ZMActivity.getFrontActivity();
        return front != null && front.isActive();
    }

    /** The account side's service interface, served in this process by PTService. */
    @Nullable
    public IPTService getPTService() {
        return PTService.getBinder();
    }

    /** The meeting side's service interface while a meeting is on (ConfService running), else null. */
    @Nullable
    public IConfService getConfService() {
        return ConfService.getBinder();
    }

    /** A meeting is on: its service runs. */
    public boolean isConfProcessRunning() {
        // Running and ready are the same test here: ConfService has a non-null binder.
        return ConfService.getBinder() != null;
    }

    public boolean isConfProcessReady() {
        return isConfProcessRunning();
    }

    /** The meeting side's process id while it runs: this process's, else 0. */
    public int getConfProcessId() {
        // 0 stands for "not running" and must not be used as a real pid.
        return isConfProcessRunning() ? Process.myPid() : 0;
    }

    public void setConfUIPreloaded(boolean preloaded) {
        confUIPreloaded = preloaded;
    }

    /** Brings up the engine's account side: the app's start sets the engine up. */
    public void initPTMainboard() {
        Mainboard.getMainboard().initialize();
    }

    /** Starts the meeting side's service: a meeting starts. */
    public void startConfService() {
        ServiceHelper.startServiceIfActive(null, null, ConfService.class);
    }

    /** Stops the meeting side's service. */
    public void stopConfService() {
        ServiceHelper.stopService(this, getPackageName(), ConfService.class.getName());
    }

    /** The meeting side has stopped: nothing of it stays preloaded. */
    public void notifyConfProcessStopped() {
        // Cleared before listeners are called, so they already see nothing preloaded.
        confUIPreloaded = false;
        // Iterating a copy lets a listener remove itself or add another during the call without a
        // ConcurrentModificationException. Listeners added during the call are not told this time.
        for (ConfProcessListener listener : new java.util.ArrayList<>(confProcessListeners)) {
            listener.onConfProcessStopped();
        }
    }

    /** Told when the meeting side starts and stops. */
    public interface ConfProcessListener {
        void onConfProcessStarted();

        void onConfProcessStopped();
    }

    @NonNull
    private final java.util.List<ConfProcessListener> confProcessListeners = new java.util.ArrayList<>();

    public void addConfProcessListener(@Nullable ConfProcessListener listener) {
        // Null and duplicates are ignored, so each listener hears each notification once.
        if (listener != null && !confProcessListeners.contains(listener)) {
            confProcessListeners.add(listener);
        }
    }

    public void removeConfProcessListener(@Nullable ConfProcessListener listener) {
        confProcessListeners.remove(listener);
    }

    /** The meeting side has started. */
    public void notifyConfProcessStarted() {
        // A copy again, so listeners may add or remove listeners while being told.
        for (ConfProcessListener listener : new java.util.ArrayList<>(confProcessListeners)) {
            listener.onConfProcessStarted();
        }
    }

    /** Asks the user, through the system screen, to let the app run unrestricted in the background. */
    public void requestIgnoreBatteryOptimization() {
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + getPackageName()));
        // Starting from a non-activity context needs FLAG_ACTIVITY_NEW_TASK; without it
        // startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If the start fails, the user is never asked and the caller is not told.
        try {
            startActivity(intent);
        } catch (Exception e) {
            // no such settings screen on this device
        }
    }
}
