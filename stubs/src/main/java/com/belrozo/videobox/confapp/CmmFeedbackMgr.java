// Stand-in for the native meeting engine's Java face: CmmFeedbackMgr, the nonverbal feedback
// (yes, no, faster …) participants give, kept on their participant in standin.MeetingServer.
package com.belrozo.videobox.confapp;

import androidx.annotation.NonNull;

import standin.MeetingServer;

public class CmmFeedbackMgr {
    private final ConfMgr mConfMgr;

    CmmFeedbackMgr(@NonNull ConfMgr confMgr) {
        mConfMgr = confMgr;
    }

    /** The icon of a feedback value; the stand-in has no feedback art, so none (0). */
    public static int getIconIdByFeedback(int feedback) {
        return 0;
    }

    public int getAllFeedbackCount() {
        MeetingServer.Meeting m = mConfMgr.meeting();
        int count = 0;
        if (m != null) {
            for (MeetingServer.Participant p : m.present()) {
                if (p.feedback != 0) {
                    count++;
                }
            }
        }
        return count;
    }

    /** A host or co-host clears everyone's feedback. */
    public boolean clearAllFeedback() {
        MeetingServer.Meeting m = mConfMgr.meeting();
        if (m == null || !mConfMgr.amIHostOrCoHost()) {
            return false;
        }
        for (MeetingServer.Participant p : m.present()) {
            if (p.feedback != 0) {
                MeetingServer.get().setFeedback(m.number, p.nodeId, 0);
            }
        }
        return true;
    }
}
