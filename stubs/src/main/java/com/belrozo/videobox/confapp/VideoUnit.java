// Stand-in for the native meeting engine's Java face: VideoUnit, a GL rectangle showing one user's
// video. It keeps the user and whether their video is on; it draws nothing.
package com.belrozo.videobox.confapp;

public class VideoUnit extends AbsRendererUnit implements IVideoUnit {
    private final ConfMgr mConfMgr;
    private long mUserId;
    private boolean mShowingVideo;

    VideoUnit(ConfMgr confMgr, RendererUnitInfo unitInfo, int glWidth, int glHeight) {
        super(unitInfo, glWidth, glHeight);
        mConfMgr = confMgr;
    }

    @Override
    public void setUser(long userId) {
        mUserId = userId;
        onUserVideoStatus();
    }

    @Override
    public void removeUser() {
        mUserId = 0;
        mShowingVideo = false;
    }

    @Override
    public long getUser() {
        return mUserId;
    }

    /** Re-reads whether the user's video is being sent. */
    public void onUserVideoStatus() {
        CmmUser user = mUserId == 0 ? null : mConfMgr.getUserById(mUserId);
        mShowingVideo = user != null && user.getVideoStatusObj().getIsSending();
    }
}
