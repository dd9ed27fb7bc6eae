// Stand-in for the native meeting engine's Java face: CmmAttentionTrackMgr, the meeting's
// attention-tracking setting (whether hosts see who left the meeting window while a share runs).
package com.belrozo.videobox.confapp;

import androidx.annotation.NonNull;

public class CmmAttentionTrackMgr {
    private final ConfMgr mConfMgr;

    CmmAttentionTrackMgr(@NonNull ConfMgr confMgr) {
        mConfMgr = confMgr;
    }

    /** The meetings of the stand-in server do not track attention. */
    public boolean isConfAttentionTrackEnabled() {
        return false;
    }
}
