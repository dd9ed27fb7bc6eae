package com.belrozo.videobox;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The app's process-wide context. {@link ZoomApplication} creates it at process start; the
 * meeting engine is a stand-in in this build, so no native library is loaded here.
 */
public class VideoBoxApplication extends ContextWrapper {
    @Nullable
    private static VideoBoxApplication instance;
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
        if (instance != null) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        globalContext = app;
        instance = new VideoBoxApplication(app, isSDK);
    }

    @Nullable
    public static VideoBoxApplication getInstance() {
        return instance;
    }

    @NonNull
    public static VideoBoxApplication getNonNullInstance() {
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
        instance = null;
    }
}
