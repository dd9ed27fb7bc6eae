/*
 * Writes meeting UI events to the app log at info level under one tag. Each method writes one
 * fixed message with its arguments formatted in.
 */
package com.belrozo.videobox.logging;

import us.zoom.androidlib.util.ZMLog;

/**
 * Records what the user does in the meeting UI (numbered UI events) in the log.
 */
public final class ConfUiLogger {
    private static final String TAG = "ConfUiLogger";

    private ConfUiLogger() {
    }

    /**
     * Only the event number is written, with no name for it.
     */
    public static void logEvent(int event) {
        ZMLog.i(TAG, "ui event %d", event);
    }

    public static void logRecordingChanged(boolean start, boolean paused) {
        ZMLog.i(TAG, "recording start=%b paused=%b", start, paused);
    }

    public static void logReturnToConf() {
        ZMLog.i(TAG, "return to meeting");
    }

    public static void logStartReport() {
        ZMLog.i(TAG, "report started");
    }

    public static void onReportClosed() {
        ZMLog.i(TAG, "report closed");
    }

    public static void onReportSent() {
        ZMLog.i(TAG, "report sent");
    }
}
