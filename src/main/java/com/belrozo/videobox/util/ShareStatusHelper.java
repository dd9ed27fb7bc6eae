/*
 * Fetches the share session from ConfMgr on each call; a missing session counts as not sharing,
 * and so does an active user ID of 0.
 */
package com.belrozo.videobox.util;

import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ShareSessionMgr;

/**
 * Whether the meeting is showing a share.
 */
public final class ShareStatusHelper {

    private ShareStatusHelper() {
    }

    public static boolean isInShareMode() {
        ShareSessionMgr share = ConfMgr.getInstance().getShareObj();
        return share != null && share.getActiveUserID() != 0;
    }
}
