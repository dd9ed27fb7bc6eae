/*
 * A lazily created singleton answers one question from the meeting's share session and own user;
 * each call reads both again, so the answer follows the current meeting.
 */
package com.belrozo.videobox.share;

import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ShareSessionMgr;

/** The app's own screen share: whether this user is the one sharing in the meeting. */
public final class ScreenShareMgr {
    private static ScreenShareMgr instance;

    public static synchronized ScreenShareMgr getInstance() {
        if (instance == null) {
            instance = new ScreenShareMgr();
        }
        return instance;
    }

    private ScreenShareMgr() {
    }

    public boolean isSharing() {
        ConfMgr confMgr = ConfMgr.getInstance();
        ShareSessionMgr shareObj = confMgr.getShareObj();
        CmmUser myself = confMgr.getMyself();
        // False while there is no share session or no own user; otherwise true only when the
        // active sharer's node id equals this user's.
        return shareObj != null && myself != null && shareObj.getActiveUserID() == myself.getNodeId();
    }
}
