package com.belrozo.videobox.sdk;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

/** Runs the SDK's listener callbacks on the main thread, where the host expects them. */
public final class MainThreadPoster {
    private static MainThreadPoster instance;

    /**
     * Bound to the main looper, so posts from any thread run on the main thread.
     */
    @NonNull
    private final Handler handler = new Handler(Looper.getMainLooper());

    @NonNull
    public static synchronized MainThreadPoster getInstance() {
        if (instance == null) {
            instance = new MainThreadPoster();
        }
        return instance;
    }

    private MainThreadPoster() {
    }

    public void post(@NonNull Runnable runnable) {
        // Always queued, even when called on the main thread. The runnable runs later, not inline.
        handler.post(runnable);
    }
}
