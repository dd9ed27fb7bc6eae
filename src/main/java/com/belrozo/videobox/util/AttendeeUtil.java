package com.belrozo.videobox.util;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.qa.ZoomQAComponent;
import com.belrozo.videobox.confapp.qa.ZoomQABuddy;

import us.zoom.videomeetings.R;

/**
 * Looks up a participant's webinar (Q&A) buddy and audio state by node id, for the participant
 * rows and the SDK.
 */
public final class AttendeeUtil {

    private AttendeeUtil() {
    }

    @Nullable
    public static ZoomQABuddy getQABuddyByNodeId(long nodeId) {
        ZoomQAComponent qa = ConfMgr.getInstance().getQAComponent();
        // Without a Q&A component there is no buddy: null, not an error.
        return qa == null ? null : qa.getBuddyByNodeID(nodeId);
    }

    @Nullable
    public static ConfAppProtos.CmmAudioStatus getAudioStatus(long nodeId) {
        CmmUser user = ConfMgr.getInstance().getUserById(nodeId);
        // Null when the node id is not a current participant.
        return user == null ? null : user.getAudioStatusObj();
    }

    /**
     * The row's audio icon: none without audio (type 2), else a computer or phone icon, muted or
     * not. The layout editor always gets the unmuted computer icon.
     */
    @DrawableRes
    public static int getAudioStatusIcon(boolean inEditMode, boolean audioOn, long audioType, long nodeId) {
        // The preview shows a fixed icon, whatever the participant's real audio state.
        if (inEditMode) {
            return R.drawable.zm_btn_unmute_audio_normal_small;
        }
        if (audioType == 2L) {
            return R.drawable.zm_transparent;
        }
        if (audioType == 1L) {
            return audioOn ? R.drawable.zm_btn_unmute_phone_normal_small : R.drawable.zm_btn_mute_phone_normal_small;
        }
        // Type 0 and any type not handled above get the computer icon.
        return audioOn ? R.drawable.zm_btn_unmute_audio_normal_small : R.drawable.zm_btn_mute_audio_normal_small;
    }
}
