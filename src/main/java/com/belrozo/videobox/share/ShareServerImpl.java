/*
 * A view share runs start, any refreshes, then stop; start needs the share session to report this
 * user as sharer. Captures run through one posted task, which capturePending keeps queued at most
 * once. contentReady records that the session was told to capture, so stop undoes only that.
 */
package com.belrozo.videobox.share;

import android.graphics.Bitmap;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ShareSessionMgr;

/**
 * The share server of a view share. Snapshots are taken on the handler's thread, several refreshes
 * in a row giving one snapshot; the first snapshot tells the share session that content is ready.
 * The meeting engine carries the frames.
 */
public class ShareServerImpl implements ShareServer {
    /** Share status: this user is sharing. */
    private static final int SHARE_STATUS_SELF = 2;
    /**
     * With auto capture on, each run of the task posts the next one this many milliseconds later,
     * about two snapshots a second.
     */
    private static final long AUTO_CAPTURE_INTERVAL_MS = 500;

    @NonNull
    private final Handler handler;
    @Nullable
    private ShareViewCallback callback;
    private boolean started;
    private boolean autoCapture;
    private boolean capturePending;
    private boolean contentReady;

    private final Runnable captureTask = new Runnable() {
        @Override
        public void run() {
            // Cleared before capturing, so a refresh made after this run starts queues a new
            // snapshot instead of being dropped.
            capturePending = false;
            capture();
            if (started && autoCapture) {
                scheduleCapture(AUTO_CAPTURE_INTERVAL_MS);
            }
        }
    };

    public ShareServerImpl(@NonNull Handler handler) {
        this.handler = handler;
    }

    @Override
    public void setCallback(ShareViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void start(boolean autoCapture) throws ShareException {
        ShareSessionMgr shareObj = ConfMgr.getInstance().getShareObj();
        if (shareObj == null || shareObj.getShareStatus() != SHARE_STATUS_SELF) {
            throw new ShareException("no share of this user in progress");
        }
        if (started) {
            throw new ShareException("already started");
        }
        started = true;
        this.autoCapture = autoCapture;
        // Reset so the first snapshot of this run tells the session again that content is ready.
        contentReady = false;
        scheduleCapture(0);
    }

    @Override
    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        autoCapture = false;
        handler.removeCallbacks(captureTask);
        capturePending = false;
        if (contentReady) {
            ShareSessionMgr shareObj = ConfMgr.getInstance().getShareObj();
            if (shareObj != null) {
                shareObj.setCaptureObject(false);
            }
            contentReady = false;
        }
    }

    @Override
    public void refresh() {
        if (started) {
            scheduleCapture(0);
        }
    }

    private void scheduleCapture(long delayMs) {
        // A queued post will take the next snapshot, so three refreshes before it runs give one
        // capture; a zero-delay refresh during auto capture waits for the queued timed post.
        if (capturePending) {
            return;
        }
        capturePending = true;
        handler.postDelayed(captureTask, delayMs);
    }

    private void capture() {
        ShareViewCallback cb = callback;
        if (!started || cb == null) {
            return;
        }
        Bitmap frame = cb.getCacheDrawingView();
        if (frame == null) {
            return;
        }
        if (!contentReady) {
            ShareSessionMgr shareObj = ConfMgr.getInstance().getShareObj();
            // contentReady is set only when the session accepts, so a refused call is tried again
            // on the next snapshot.
            if (shareObj != null && shareObj.setCaptureObject(true)) {
                contentReady = true;
            }
        }
    }
}
