package com.belrozo.videobox.confapp.component;

import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.meeting.confhelper.ShareOptionType;
import com.belrozo.videobox.confapp.param.ZMConfRequestConstant;
import com.belrozo.videobox.dialog.meeting.ShareDisabledDialog;
import com.belrozo.videobox.dialog.meeting.ShareUrlDialog;
import com.belrozo.videobox.sdk.SDKShareView;
import com.belrozo.videobox.view.bookmark.BookmarkListDialog;
import com.belrozo.videobox.view.panel.ZmLeaveCancelPanel;

import java.io.File;
import java.util.function.Predicate;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmFileUtils;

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
    /**
     * Kept from selectShareType until stopShare, because the picker's answer arrives later through
     * startShareContent.
     */
    @Nullable
    private ShareOptionType selectedShareType;
    /** The meeting screen's view of what this user shares. */
    @Nullable
    private SDKShareView shareView;
    /**
     * 0 until an approval. Nothing here clears it.
     */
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

    public void setShareView(@Nullable SDKShareView view) {
        shareView = view;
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
        // Stored before the engine is told, so getFeccApprovedUserId reports it even when there is
        // no video object.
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

    /**
     * The share sheet's choice: a web page asks for its address, a bookmark opens the bookmark
     * list, a picture or a PDF file is picked and the screen's capture is asked for (the answers
     * come back to the meeting screen, which hands them to {@link #startShareContent}); a
     * whiteboard is shared at once.
     */
    public void selectShareType(@NonNull ShareOptionType type) {
        selectedShareType = type;
        us.zoom.androidlib.app.ZMActivity front = us.zoom.androidlib.app.ZMActivity.getFrontActivity();
        // Only the meeting screen receives the answers. From any other screen the choice is kept,
        // but nothing opens.
        if (!(front instanceof ConfActivity)) {
            return;
        }
        if (type == ShareOptionType.SHARE_URL) {
            ShareUrlDialog.showDialog(front.getSupportFragmentManager());
        } else if (type == ShareOptionType.SHARE_BOOKMARK) {
            BookmarkListDialog.show(front, null, BookmarkListDialog.REQUEST_CODE);
        } else if (type == ShareOptionType.SHARE_IMAGE || type == ShareOptionType.SHARE_NATIVE_FILE) {
            // CATEGORY_OPENABLE limits the picker to items that can be opened as a stream, which
            // the image load and the PDF copy read.
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                    .setType(type == ShareOptionType.SHARE_IMAGE ? "image/*" : "application/pdf");
            front.startActivityForResult(pick, type == ShareOptionType.SHARE_IMAGE
                    ? ZMConfRequestConstant.REQUEST_CHOOSE_PICTURE : ZMConfRequestConstant.REQUEST_DOCUMENT);
        } else if (type == ShareOptionType.SHARE_SCREEN) {
            // The answer comes back under REQUEST_SHARE_SCREEN_PERMISSION; the meeting screen then
            // calls startShareContent.
            front.startActivityForResult(front.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent(),
                    ZMConfRequestConstant.REQUEST_SHARE_SCREEN_PERMISSION);
        } else if (type == ShareOptionType.SHARE_WHITEBOARD) {
            // A whiteboard needs no picker answer, so the share starts here.
            startShareContent(null);
        }
    }

    /** Shares what the choice picked: the picture or PDF file data names, a whiteboard, or the screen. */
    public void startShareContent(@Nullable Intent data) {
        ShareOptionType type = selectedShareType;
        // A null data, such as after a cancelled pick, leaves uri null, and it is passed on as is.
        Uri uri = data == null ? null : data.getData();
        // With no type chosen, or after stopShare cleared it, nothing is shared.
        if (type == ShareOptionType.SHARE_SCREEN) {
            startShare(null);
        } else if (type == ShareOptionType.SHARE_WHITEBOARD) {
            startShare(SDKShareView::setWhiteboardBackground);
        } else if (type == ShareOptionType.SHARE_IMAGE) {
            startShare(view -> view.setImageUri(uri));
        } else if (type == ShareOptionType.SHARE_NATIVE_FILE) {
            // The pages are drawn from a file: a copy of the one picked.
            startShare(view -> {
                // The fixed name means each PDF share overwrites the previous copy in the app
                // cache.
                String path = new File(view.getContext().getCacheDir(), "share.pdf").getPath();
                // A failed copy skips setPdf and yields false, and startShare then stops the share
                // again.
                return ZmFileUtils.copyFileFromUri(view.getContext(), uri, path) && view.setPdf(path, null);
            });
        }
    }

    @Nullable
    public ShareOptionType getSelectedShareType() {
        return selectedShareType;
    }

    /** Shares a web page on the meeting screen's share view; from a bookmark, it offers no bookmarking. */
    public void startShareWebview(@NonNull String url, boolean fromBookmark) {
        startShare(view -> view.setUrl(url, !fromBookmark, true));
    }

    /**
     * Starts this user's share; content loads what the share view shows and sends, or with none
     * the engine captures the screen. A share the host has locked is refused with the reason.
     */
    private void startShare(@Nullable Predicate<SDKShareView> content) {
        ShareSessionMgr share = ConfMgr.getInstance().getShareObj();
        SDKShareView view = shareView;
        // Without a share object or a registered share view, nothing happens and no dialog is
        // shown.
        if (share == null || view == null) {
            return;
        }
        if (!share.startShare()) {
            // The cast expects the share view to sit in a FragmentActivity.
            ShareDisabledDialog.showDialog(((FragmentActivity) view.getContext()).getSupportFragmentManager());
            return;
        }
        // What this user shared before makes way.
        view.stop();
        // With no content, the engine captures the screen and the share view stays stopped and
        // unchanged.
        if (content == null) {
            share.setCaptureObject(true);
        } else if (!content.test(view)) {
            // Content that failed to load ends the share the engine had just started, so no empty
            // share stays open.
            share.stopShare();
        } else {
            // The view is shown only once its content has loaded.
            view.setVisibility(View.VISIBLE);
            view.start(true);
        }
    }

    public void stopShare() {
        ShareSessionMgr share = ConfMgr.getInstance().getShareObj();
        if (share != null) {
            share.stopShare();
        }
        if (shareView != null) {
            shareView.stop();
            shareView.setVisibility(View.GONE);
        }
        // Cleared so a picker answer arriving later shares nothing.
        selectedShareType = null;
    }
}
