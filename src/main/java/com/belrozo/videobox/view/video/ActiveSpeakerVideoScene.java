package com.belrozo.videobox.view.video;

import androidx.annotation.NonNull;

import com.belrozo.videobox.dataregion.MeetingUtils;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.VideoSessionMgr;

import us.zoom.androidlib.utils.ZmStringUtils;

/**
 * The meeting's default scene: the active speaker's video over the whole view, with the
 * confidential watermark when the meeting sets one.
 */
public class ActiveSpeakerVideoScene extends AbsWaterMarkVideoScene {

    public ActiveSpeakerVideoScene(@NonNull VideoRenderInfo host) {
        super(host);
    }

    static boolean hasWaterMark() {
        // The watermark is on only for non-empty text. ShareVideoScene uses the same rule.
        return !ZmStringUtils.isEmptyOrNull(MeetingUtils.getWatermarkText());
    }

    /** The user whose video the scene shows. */
    public long getActiveUserId() {
        VideoSessionMgr video = ConfMgr.getInstance().getVideoObj();
        // No video session gives 0, which refresh reads as the local user.
        return video == null ? 0 : video.getActiveUserID();
    }

    @Override
    protected boolean isWaterMarkEnabled() {
        return hasWaterMark();
    }

    @Override
    protected void createUnits() {
        // The watermark is the scene's only unit: it is created before its first update, and the
        // other unit hooks do nothing.
        createWaterMark();
        updateWaterMark(true);
    }

    @Override
    protected void layoutUnits() {
    }

    @Override
    protected void destroyUnits() {
    }

    @Override
    protected void startUnits() {
    }

    @Override
    protected void stopUnits() {
    }

    @Override
    public void onUserVideoOn(long userId) {
        // Any user turning video on redraws the watermark.
        refreshWaterMark();
    }
}
