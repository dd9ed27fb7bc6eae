/*
 * Shows a share with a watermark that follows the same rule as the active speaker scene; on create
 * it builds the watermark and updates it once, and its layout, start, stop and destroy steps add
 * nothing.
 */
package com.belrozo.videobox.view.video;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ShareSessionMgr;

/**
 * The scene that shows what someone shares, with the confidential watermark over it.
 */
public class ShareVideoScene extends AbsWaterMarkVideoScene {

    public ShareVideoScene(@NonNull VideoRenderInfo host) {
        super(host);
    }

    /** Someone else's share is being shown. */
    public boolean isViewingShare() {
        ShareSessionMgr share = ConfMgr.getInstance().getShareObj();
        // This needs both a sharing user whose id is not 0 and a nonzero share status; a missing
        // share object counts as not viewing.
        return share != null && share.getActiveUserID() != 0 && share.getShareStatus() != 0;
    }

    @Override
    protected boolean isWaterMarkEnabled() {
        return ActiveSpeakerVideoScene.hasWaterMark();
    }

    @Override
    protected void createUnits() {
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
}
