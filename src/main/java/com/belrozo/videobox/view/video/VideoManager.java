package com.belrozo.videobox.view.video;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.sdk.SdkUiState;

/**
 * The video scenes of the shown meeting screen, seen from the panels and tips on it.
 */
public class VideoManager {
    @Nullable
    private static VideoManager instance;
    @Nullable
    private AbsVideoSceneMgr sceneMgr;

    @NonNull
    public static synchronized VideoManager getInstance() {
        if (instance == null) {
            instance = new VideoManager();
        }
        return instance;
    }

    /**
     * Set from the AbsVideoSceneMgr constructor; the latest manager replaces the one before.
     */
    void setSceneMgr(@Nullable AbsVideoSceneMgr mgr) {
        sceneMgr = mgr;
    }

    /**
     * Emoji reactions show over the video in a meeting unless the SDK hides them
     * (hideReactionsOnMeetingUI keeps its flag in SdkUiState's inMeeting).
     */
    public boolean isEmojiReactionEnabled() {
        // Off whenever the meeting is not connected, whatever the SDK flag says.
        return ConfMgr.getInstance().isConfConnected() && !SdkUiState.getInstance().getInMeeting();
    }

    /** Redraws the shown scene (a user's hand, name or video changed). */
    public void refresh() {
        // Does nothing until a scene manager has registered.
        if (sceneMgr != null) {
            sceneMgr.refresh();
        }
    }
}
