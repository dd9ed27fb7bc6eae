package com.belrozo.videobox.confapp.component;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.meeting.confhelper.ShareOptionType;
import com.belrozo.videobox.dialog.meeting.ShareDisabledDialog;
import com.belrozo.videobox.dialog.meeting.ShareUrlDialog;
import com.belrozo.videobox.view.bookmark.BookmarkListDialog;
import com.belrozo.videobox.view.panel.ZmLeaveCancelPanel;

import us.zoom.androidlib.util.ZMLog;

/**
 * The in-meeting screen's components seen from outside it: the leave bar shown, the camera
 * (switch, mute, far-end control approval) and sharing.
 */
public class ZMConfComponentMgr {
    private static final String TAG = "ZMConfComponentMgr";

    @Nullable
    private static ZMConfComponentMgr instance;

    @Nullable
    private ZmLeaveCancelPanel currentLeaveCancelPanel;
    @Nullable
    private ShareOptionType selectedShareType;
    private long feccApprovedUserId;

    @NonNull
    public static synchronized ZMConfComponentMgr getInstance() {
        if (instance == null) {
            instance = new ZMConfComponentMgr();
        }
        return instance;
    }

    @Nullable
    public ZmLeaveCancelPanel getCurrentShowZmLeaveCancelPanel() {
        return currentLeaveCancelPanel;
    }

    public void setCurrentShowZmLeaveCancelPanel(@Nullable ZmLeaveCancelPanel panel) {
        currentLeaveCancelPanel = panel;
    }

    public void switchToNextCamera() {
        VideoSessionMgr video = ConfMgr.getInstance().getVideoObj();
        if (video != null) {
            video.switchToNextCam();
        }
    }

    /** A camera switch begins (false) or is done (true); the screen draws no camera image to hide meanwhile. */
    public void onSwitchToNextCamera(boolean switched) {
    }

    /** Stops (mute) or starts the user's video. */
    public void sinkInMuteVideo(boolean mute) {
        VideoSessionMgr video = ConfMgr.getInstance().getVideoObj();
        if (video == null) {
            return;
        }
        if (mute) {
            video.stopMyVideo(0);
        } else {
            video.startMyVideo(0);
        }
    }

    /** The user approved far-end camera control by userId: they may steer this user's camera, with their camera panel. */
    public void sinkInFeccUserApproved(long userId) {
        feccApprovedUserId = userId;
        ZMLog.i(TAG, "far-end camera control approved for %d", userId);
        VideoSessionMgr video = ConfMgr.getInstance().getVideoObj();
        if (video != null) {
            video.approveFeccControl(userId);
        }
    }

    public long getFeccApprovedUserId() {
        return feccApprovedUserId;
    }

    /** The share sheet's choice: a web page asks for its address, a bookmark opens the bookmark list. */
    public void selectShareType(@NonNull ShareOptionType type) {
        selectedShareType = type;
        us.zoom.androidlib.app.ZMActivity front = us.zoom.androidlib.app.ZMActivity.getFrontActivity();
        if (!(front instanceof ConfActivity)) {
            return;
        }
        if (type == ShareOptionType.SHARE_URL) {
            ShareUrlDialog.showDialog(front.getSupportFragmentManager());
        } else if (type == ShareOptionType.SHARE_BOOKMARK) {
            BookmarkListDialog.show(front, null, BookmarkListDialog.REQUEST_CODE);
        }
    }

    @Nullable
    public ShareOptionType getSelectedShareType() {
        return selectedShareType;
    }

    /** Shares a web page: the share starts; the page itself is drawn by the share views. */
    public void startShareWebview(@NonNull String url, boolean fromBookmark) {
        ShareSessionMgr share = ConfMgr.getInstance().getShareObj();
        if (share != null && !share.startShare()) {
            // Refused: the host lets only themselves share now.
            us.zoom.androidlib.app.ZMActivity front = us.zoom.androidlib.app.ZMActivity.getFrontActivity();
            if (front != null) {
                ShareDisabledDialog.showDialog(front.getSupportFragmentManager());
            }
        }
    }

    public void stopShare() {
        ShareSessionMgr share = ConfMgr.getInstance().getShareObj();
        if (share != null) {
            share.stopShare();
        }
        selectedShareType = null;
    }
}
