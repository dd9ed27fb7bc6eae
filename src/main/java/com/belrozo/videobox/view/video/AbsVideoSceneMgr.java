/*
 * Keeps one active video scene for the meeting's video view and swaps it by share state. The
 * constructor builds one renderer for the view, registers itself with VideoManager so outside
 * refreshes reach it, and passes real size changes of the view on to the active scene. Subclasses
 * supply the default and share scenes. refresh picks one, tears down the old scene and brings up
 * the new one, then writes the view's label from the shown user's name and video status. driveMode
 * changes only shouldHideTips; refresh does not read it.
 */
package com.belrozo.videobox.view.video;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ShareSessionMgr;

import us.zoom.videomeetings.R;

/**
 * Owns the video scenes of the meeting screen and switches between them: the share scene while
 * someone shares, else the default (active speaker) scene. The scenes are sized from the video
 * view; the view's label names whose video (or share) is shown.
 */
public abstract class AbsVideoSceneMgr implements VideoRenderInfo {
    @NonNull
    protected final ConfActivity activity;
    @NonNull
    protected final ViewGroup videoView;
    @NonNull
    private final VideoRenderer renderer;
    @Nullable
    private AbsVideoScene activeScene;
    private boolean driveMode;

    protected AbsVideoSceneMgr(@NonNull ConfActivity activity, @NonNull ViewGroup videoView) {
        this.activity = activity;
        this.videoView = videoView;
        this.renderer = new VideoRenderer(videoView);
        // This fires on every layout pass, so width and height are compared with the old bounds;
        // the scene hears only real size changes, and nothing is sent while no scene is active.
        videoView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            if (activeScene != null && (r - l != or - ol || b - t != ob - ot)) {
                activeScene.onGLViewSizeChanged(renderer, r - l, b - t);
            }
        });
        // Registration happens in the constructor, so the manager built last is the one that
        // VideoManager.refresh reaches.
        VideoManager.getInstance().setSceneMgr(this);
    }

    @NonNull
    protected abstract AbsVideoScene getDefaultScene();

    @NonNull
    protected abstract ShareVideoScene getShareScene();

    @Nullable
    public AbsVideoScene getActiveScene() {
        return activeScene;
    }

    @Nullable
    @Override
    public ConfActivity getConfActivity() {
        return activity;
    }

    @Nullable
    @Override
    public VideoRenderer getVideoRenderer() {
        return renderer;
    }

    @Override
    public boolean shouldHideTips() {
        // Tips also hide while the video view is invisible or gone, whatever the drive flag.
        return driveMode || videoView.getVisibility() != View.VISIBLE;
    }

    public void switchToDriveScene() {
        driveMode = true;
        refresh();
    }

    public void switchToDefaultScene() {
        driveMode = false;
        refresh();
    }

    /** Picks the scene for the meeting's state and labels the view with whom it shows. */
    public void refresh() {
        ShareSessionMgr share = ConfMgr.getInstance().getShareObj();
        // An active user id of 0 means nobody is sharing, so the default scene is used.
        boolean sharing = share != null && share.getActiveUserID() != 0;
        AbsVideoScene scene = sharing ? getShareScene() : getDefaultScene();
        // The old scene is stopped, destroyed and exited before the new one enters, is created at
        // the view's current size and is started; if the scene is the same, it is only laid out
        // again, and only once created.
        if (scene != activeScene) {
            if (activeScene != null) {
                activeScene.stop();
                activeScene.destroy();
                activeScene.onExit();
            }
            activeScene = scene;
            scene.onEnter();
            scene.create(videoView.getWidth(), videoView.getHeight());
            scene.start();
        } else if (scene.isCreated()) {
            scene.relayout();
        }
        TextView label = videoView.findViewById(R.id.txtVideoLabel);
        if (label == null) {
            return;
        }
        // A share labels the sharer; otherwise only an ActiveSpeakerVideoScene names a user, and
        // an id of 0 falls back to the local user.
        long userId = sharing ? share.getActiveUserID()
                : scene instanceof ActiveSpeakerVideoScene ? ((ActiveSpeakerVideoScene) scene).getActiveUserId() : 0;
        CmmUser user = userId == 0 ? ConfMgr.getInstance().getMyself() : ConfMgr.getInstance().getUserById(userId);
        // An unknown user clears the label so that no stale name stays on screen.
        if (user == null) {
            label.setText("");
        } else if (sharing) {
            label.setText(activity.getString(R.string.zm_lbl_video_scene_sharing, user.getScreenName()));
        } else {
            ConfAppProtos.CmmVideoStatus video = user.getVideoStatusObj();
            boolean videoOn = video != null && video.getIsSending();
            label.setText(activity.getString(videoOn ? R.string.zm_lbl_video_scene_video_on
                    : R.string.zm_lbl_video_scene_video_off, user.getScreenName()));
        }
    }

    /** The scenes of the normal meeting screen. */
    public static class NormalVideoSceneMgr extends AbsVideoSceneMgr {
        @Nullable
        private ActiveSpeakerVideoScene defaultScene;
        @Nullable
        private ShareVideoScene shareScene;

        public NormalVideoSceneMgr(@NonNull ConfActivity activity, @NonNull ViewGroup videoView) {
            super(activity, videoView);
        }

        @NonNull
        @Override
        protected AbsVideoScene getDefaultScene() {
            if (defaultScene == null) {
                defaultScene = new ActiveSpeakerVideoScene(this);
            }
            return defaultScene;
        }

        @NonNull
        @Override
        protected ShareVideoScene getShareScene() {
            if (shareScene == null) {
                shareScene = new ShareVideoScene(this);
            }
            return shareScene;
        }
    }
}
