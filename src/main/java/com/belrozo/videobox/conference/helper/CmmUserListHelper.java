package com.belrozo.videobox.conference.helper;

import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.ConfMgr;

/** Questions about the meeting's participants asked by node id. */
public final class CmmUserListHelper {

    private CmmUserListHelper() {
    }

    /** Whether the node id is the local user's. */
    public static boolean isMyselfById(long nodeId) {
        CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatusObj();
        // Without a status object every id gives false, the local user's included.
        return confStatus != null && confStatus.isMyself(nodeId);
    }
}
