// Stand-in for the native meeting engine's Java face: CmmUserList, the participants the user sees.
package com.belrozo.videobox.confapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public class CmmUserList {
    private final ConfMgr mConfMgr;
    private final boolean mMasterConf;

    CmmUserList(@NonNull ConfMgr confMgr, boolean masterConf) {
        mConfMgr = confMgr;
        mMasterConf = masterConf;
    }

    private List<CmmUser> users() {
        return mConfMgr.visibleUsers(true);
    }

    public int getUserCount() {
        return users().size();
    }

    @Nullable
    public CmmUser getUserAt(int index) {
        List<CmmUser> users = users();
        return index < 0 || index >= users.size() ? null : users.get(index);
    }

    /** Users in the waiting room. */
    public int getSilentModeUserCount() {
        int count = 0;
        for (CmmUser u : users()) {
            if (u.inSilentMode()) {
                count++;
            }
        }
        return count;
    }

    @NonNull
    public List<CmmUser> getLeftUsers() {
        return mConfMgr.leftUsers();
    }

    /** A user who has left the meeting, by node id; null when no such user left. */
    @Nullable
    public CmmUser getLeftUserById(long nodeId) {
        for (CmmUser u : mConfMgr.leftUsers()) {
            if (u.getNodeId() == nodeId) {
                return u;
            }
        }
        return null;
    }

    /** The other user of a one-to-one meeting, or null when not exactly two are in it. */
    @Nullable
    public CmmUser getPeerUser(boolean includeWaiting, boolean excludePhoneOnly) {
        CmmUser me = mConfMgr.getMyself();
        CmmUser peer = null;
        int others = 0;
        for (CmmUser u : mConfMgr.visibleUsers(includeWaiting)) {
            if (me != null && u.getNodeId() == me.getNodeId()) {
                continue;
            }
            if (excludePhoneOnly && u.isPureCallInUser()) {
                continue;
            }
            others++;
            peer = u;
        }
        return others == 1 ? peer : null;
    }
}
