// Stand-in for the native meeting engine's Java face: BOMgr, breakout rooms of the meeting. The
// rooms themselves are served by BOController (first commit) through its native methods; here the
// user is always in the main session.
package com.belrozo.videobox.confapp.bo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.confapp.ConfMgr;

public class BOMgr {
    private final ConfMgr mConfMgr;

    public BOMgr(@NonNull ConfMgr confMgr) {
        mConfMgr = confMgr;
    }

    public boolean isInBOMeeting() {
        return false;
    }

    /** Whether this user manages breakout rooms (the host). */
    public boolean isBOController() {
        return mConfMgr.getConfStatusObj() != null && mConfMgr.getConfStatusObj().isHost();
    }

    /** The users of the main session: the meeting's users while no room runs. */
    @Nullable
    public CmmUserList getMasterConfUserList() {
        return mConfMgr.getUserList();
    }

    /** Makes a user of the main session its host. */
    public boolean assignMasterConfHost(long nodeId) {
        return mConfMgr.handleUserCmd(31, nodeId);
    }
}
