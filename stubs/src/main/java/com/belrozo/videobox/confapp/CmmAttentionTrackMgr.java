// Stand-in for the native meeting engine's Java face: CmmAttentionTrackMgr, the meeting's
// attention-tracking setting (whether hosts see who left the meeting window while a share runs),
// an option of the meeting kept by standin.MeetingServer.
package com.belrozo.videobox.confapp;

import androidx.annotation.NonNull;

import standin.MeetingServer;

public class CmmAttentionTrackMgr {
    private final ConfMgr mConfMgr;

    CmmAttentionTrackMgr(@NonNull ConfMgr confMgr) {
        mConfMgr = confMgr;
    }

    /** The meeting tracks attention (standin.MeetingServer's meeting option). */
    public boolean isConfAttentionTrackEnabled() {
        MeetingServer.Meeting m = mConfMgr.meeting();
        return m != null && m.attentionTracking;
    }
}
