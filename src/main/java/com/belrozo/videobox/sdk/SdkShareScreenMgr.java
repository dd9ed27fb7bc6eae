package com.belrozo.videobox.sdk;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ShareSessionMgr;

/**
 * The SDK's screen share: it keeps the host's screen-capture permission (the MediaProjection
 * result intent), starts and stops sending the screen through the meeting's share session, and
 * follows annotation on the shared screen.
 */
public final class SdkShareScreenMgr {
    private static SdkShareScreenMgr instance;

    @Nullable
    private Intent captureIntent;
    private boolean annotating;

    public static synchronized SdkShareScreenMgr getInstance() {
        if (instance == null) {
            instance = new SdkShareScreenMgr();
        }
        return instance;
    }

    private SdkShareScreenMgr() {
    }

    /** Keeps the host's capture permission for the share that follows. */
    public void prepare(@Nullable Intent intent) {
        // Passing null clears the prepared share, the same as stopShare does for this state.
        captureIntent = intent;
    }

    /** A screen share is prepared (and not stopped since). */
    public boolean isScreenSharing() {
        // Depends only on the kept intent, not on whether startShareContent has run or found a
        // share object.
        return captureIntent != null;
    }

    /** Starts sending the screen. */
    public void startShareContent() {
        // Without a share object, nothing is sent and nothing else changes. The intent is not read
        // here.
        ShareSessionMgr shareObj = ConfMgr.getInstance().getShareObj();
        if (shareObj != null) {
            shareObj.setCaptureObject(true);
        }
    }

    public void stopShare() {
        // The local state is cleared first, so it resets even when no share object exists.
        captureIntent = null;
        annotating = false;
        ShareSessionMgr shareObj = ConfMgr.getInstance().getShareObj();
        if (shareObj != null) {
            shareObj.setCaptureObject(false);
        }
    }

    public void onAnnotateStartedUp(boolean presenter, long userId) {
        annotating = true;
    }

    public void onAnnotateShutDown() {
        annotating = false;
    }
}
