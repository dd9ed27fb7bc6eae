// Stand-in for the native meeting engine's Java face: ZoomRaiseHandInWebinar, raised hands of a
// webinar's users, addressed by their Q&A JID. Changes go to standin.MeetingServer.
package com.belrozo.videobox.confapp;

import androidx.annotation.NonNull;

import standin.MeetingServer;

public class ZoomRaiseHandInWebinar {
    private final ConfMgr mConfMgr;

    ZoomRaiseHandInWebinar(@NonNull ConfMgr confMgr) {
        mConfMgr = confMgr;
    }

    public boolean getRaisedHandStatus(String jid) {
        MeetingServer.Meeting m = mConfMgr.meeting();
        MeetingServer.Participant p = m == null || jid == null ? null : m.participantByJid(jid);
        return p != null && p.handRaised;
    }

    public boolean raiseHand() {
        MeetingServer.Meeting m = mConfMgr.meeting();
        MeetingServer.Participant me = mConfMgr.me();
        if (m == null || me == null || me.handRaised || !m.allowRaiseHand) {
            return false;
        }
        MeetingServer.get().setHand(m.number, me.nodeId, true);
        return true;
    }

    /** Lowers the hand of the user with this JID: one's own, or anyone's for a host or co-host. */
    public boolean lowerHand(String jid) {
        MeetingServer.Meeting m = mConfMgr.meeting();
        MeetingServer.Participant p = m == null || jid == null ? null : m.participantByJid(jid);
        if (p == null || !p.handRaised || (p != mConfMgr.me() && !mConfMgr.amIHostOrCoHost())) {
            return false;
        }
        MeetingServer.get().setHand(m.number, p.nodeId, false);
        return true;
    }

    public boolean lowerAllHand() {
        MeetingServer.Meeting m = mConfMgr.meeting();
        if (m == null || !mConfMgr.amIHostOrCoHost()) {
            return false;
        }
        for (MeetingServer.Participant p : m.present()) {
            if (p.handRaised) {
                MeetingServer.get().setHand(m.number, p.nodeId, false);
            }
        }
        return true;
    }
}
