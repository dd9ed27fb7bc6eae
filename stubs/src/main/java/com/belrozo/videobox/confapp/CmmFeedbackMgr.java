// Stand-in for the native meeting engine's Java face: CmmFeedbackMgr, the nonverbal feedback
// (yes, no, faster …) participants give, kept on their participant in standin.MeetingServer.
package com.belrozo.videobox.confapp;

import androidx.annotation.NonNull;

import standin.MeetingServer;
import us.zoom.videomeetings.R;

public class CmmFeedbackMgr {
    private final ConfMgr mConfMgr;

    CmmFeedbackMgr(@NonNull ConfMgr confMgr) {
        mConfMgr = confMgr;
    }

    /** The icon of each CMM_NONVERBAL_FEEDBACK value, by value; none (0) for CMM_FEEDBACK_NONE. */
    private static final int[] ICONS = {0, R.drawable.zm_ic_plist_hand_meet2, R.drawable.zm_ic_feedback_yes,
            R.drawable.zm_ic_feedback_no, R.drawable.zm_ic_feedback_fast, R.drawable.zm_ic_feedback_slow,
            R.drawable.zm_ic_feedback_bad, R.drawable.zm_ic_feedback_good, R.drawable.zm_ic_feedback_clap,
            R.drawable.zm_ic_feedback_coffee, R.drawable.zm_ic_feedback_clock, R.drawable.zm_ic_feedback_emoji};

    /** The icon of a feedback value (CMM_NONVERBAL_FEEDBACK); 0 for none or an unknown value. */
    public static int getIconIdByFeedback(int feedback) {
        return feedback > 0 && feedback < ICONS.length ? ICONS[feedback] : 0;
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
