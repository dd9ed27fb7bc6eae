package com.belrozo.videobox;

import android.os.SystemClock;

/**
 * The host's Application: Robolectric starts it in place of the manifest's ZoomApplication (a class
 * named Test + its name) for every test and for the start command. Robolectric's fake clock, which
 * every package of the app reads, starts 0.1 s after 1970; a device's clock reads a date, and the
 * app takes a time of 0 for "not yet" (a call's begin time, the last throttled action). The clock
 * starts at a fixed date here, then runs only as a test moves it.
 */
public class TestZoomApplication extends ZoomApplication {
    /** 2026-12-01 09:00 UTC. */
    private static final long START_MILLIS = 1_796_115_600_000L;

    @Override
    public void onCreate() {
        // Set before super.onCreate(), so anything the app reads from the clock while it starts
        // already sees the fixed date and not a time near 0.
        SystemClock.setCurrentTimeMillis(START_MILLIS);
        super.onCreate();
    }
}
