/*
 * Manages a single app-wide download through the system download service. getInstance keeps one
 * object built on the application context. startDownload enqueues the request and schedules poll
 * on the main looper. checkProgress then re-queries the row every POLL_MS, updates the sizes, and
 * either reschedules itself, stops on failure, or stops on success. cancelDownload removes the
 * pending poll and the system download and returns to idle. downloadId is the shared marker: -1
 * means nothing is being tracked.
 */
package com.belrozo.videobox.download;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * The download of a new version of the app, through the system's download service. States: 1 not
 * downloading, 2 downloading, 3 failed. Listeners hear 1 when the state changes, 4 on progress and
 * 5 when the package is downloaded.
 */
public final class DownloadManager {
    public static final int STATE_IDLE = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_FAILED = 3;
    /**
     * Event numbers are separate from state numbers. EVENT_STATE_CHANGED carries no state, so
     * listeners call getState to read it.
     */
    public static final int EVENT_STATE_CHANGED = 1;
    public static final int EVENT_PROGRESS = 4;
    public static final int EVENT_DONE = 5;
    /**
     * Interval between progress queries while a download is running.
     */
    private static final long POLL_MS = 500;

    /** Told what the download does. */
    public interface DownloadListener {
        void onDownloadEvent(int event);
    }

    @Nullable
    private static DownloadManager instance;
    @NonNull
    private final Context context;
    @NonNull
    private final Handler handler = new Handler(Looper.getMainLooper());
    @NonNull
    private final List<DownloadListener> listeners = new ArrayList<>();
    private int state = STATE_IDLE;
    /**
     * -1 marks "nothing tracked". checkProgress exits early on it, and success, failure and cancel
     * all reset it.
     */
    private long downloadId = -1;
    private long downloadedSize;
    private long totalSize;

    @NonNull
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            checkProgress();
        }
    };

    @NonNull
    public static synchronized DownloadManager getInstance(@NonNull Context context) {
        if (instance == null) {
            // The application context is stored so the singleton does not keep an activity alive.
            instance = new DownloadManager(context.getApplicationContext());
        }
        return instance;
    }

    private DownloadManager(@NonNull Context context) {
        this.context = context;
    }

    @Nullable
    private android.app.DownloadManager system() {
        return (android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public int getState() {
        return state;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void addListener(@Nullable DownloadListener listener) {
        // A null or already registered listener is ignored, so each listener hears each event
        // once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(@Nullable DownloadListener listener) {
        listeners.remove(listener);
    }

    /** Downloads the package at url; an address that cannot be fetched ends in the failed state. */
    public void startDownload(@NonNull String url) {
        android.app.DownloadManager dm = system();
        // With no download service or an empty URL, nothing is enqueued and the state goes
        // straight to FAILED. The earlier sizes are left as they were.
        if (dm == null || url.isEmpty()) {
            setState(STATE_FAILED);
            return;
        }
        // Sizes are reset so listeners do not see the previous download's progress before the
        // first poll.
        downloadedSize = 0;
        totalSize = 0;
        downloadId = dm.enqueue(new android.app.DownloadManager.Request(Uri.parse(url))
                .setNotificationVisibility(android.app.DownloadManager.Request.VISIBILITY_VISIBLE));
        setState(STATE_DOWNLOADING);
        // The first query happens one interval after enqueueing; each poll that finds the download
        // still running schedules the next.
        handler.postDelayed(poll, POLL_MS);
    }

    public void cancelDownload(@Nullable Context context) {
        // Pending polls are dropped first, so no query runs against an id that is being removed.
        // The state ends IDLE and listeners are told even when nothing was downloading.
        handler.removeCallbacks(poll);
        android.app.DownloadManager dm = system();
        if (dm != null && downloadId != -1) {
            dm.remove(downloadId);
        }
        downloadId = -1;
        setState(STATE_IDLE);
    }

    private void setState(int newState) {
        state = newState;
        notifyListeners(EVENT_STATE_CHANGED);
    }

    private void notifyListeners(int event) {
        // Listeners are called from a copy so that one can add or remove listeners inside its
        // callback without breaking the loop.
        for (DownloadListener l : new ArrayList<>(listeners)) {
            l.onDownloadEvent(event);
        }
    }

    private void checkProgress() {
        android.app.DownloadManager dm = system();
        if (dm == null || downloadId == -1) {
            return;
        }
        // status starts as FAILED, so a null cursor or a missing row (for example, a download
        // removed elsewhere) ends tracking as a failure.
        int status = android.app.DownloadManager.STATUS_FAILED;
        Cursor c = dm.query(new android.app.DownloadManager.Query().setFilterById(downloadId));
        if (c != null) {
            if (c.moveToFirst()) {
                status = c.getInt(c.getColumnIndexOrThrow(android.app.DownloadManager.COLUMN_STATUS));
                downloadedSize = c.getLong(c.getColumnIndexOrThrow(android.app.DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                totalSize = c.getLong(c.getColumnIndexOrThrow(android.app.DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            }
            c.close();
        }
        // Success sets state directly instead of through setState. Listeners therefore get only
        // EVENT_DONE, not a separate state change, and the state becomes IDLE.
        if (status == android.app.DownloadManager.STATUS_SUCCESSFUL) {
            downloadId = -1;
            state = STATE_IDLE;
            notifyListeners(EVENT_DONE);
        } else if (status == android.app.DownloadManager.STATUS_FAILED) {
            downloadId = -1;
            setState(STATE_FAILED);
        } else {
            notifyListeners(EVENT_PROGRESS);
            handler.postDelayed(poll, POLL_MS);
        }
    }
}
