package com.belrozo.videobox.confapp.meeting;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * Options a launcher (the SDK's meeting options) sets on the in-meeting screen: each a flag bit
 * that hides or disables one part of it.
 */
public class ConfParams {
    /**
     * Each flag has its own bit, so they combine with |: 0x2 | 0x8 = 0xA disables both share and
     * audio disconnect.
     */
    public static final int CONF_PARAM_NO_DIAL_OUT = 0x1;
    public static final int CONF_PARAM_NO_SHARE = 0x2;
    public static final int CONF_PARAM_NO_MEETING_ID = 0x4;
    public static final int CONF_PARAM_NO_DISCONNECT_AUDIO = 0x8;

    private int flags;

    public ConfParams() {
    }

    public ConfParams(int flags) {
        this.flags = flags;
    }

    public static ConfParams fromBundle(@Nullable Bundle bundle) {
        // A missing bundle or a missing "flags" key gives 0, and then nothing is hidden.
        return new ConfParams(bundle == null ? 0 : bundle.getInt("flags", 0));
    }

    public int getFlags() {
        return flags;
    }

    public boolean isDialOutDisabled() {
        return (flags & CONF_PARAM_NO_DIAL_OUT) != 0;
    }

    public boolean isShareButtonDisabled() {
        return (flags & CONF_PARAM_NO_SHARE) != 0;
    }

    public boolean isMeetingIdTextDisabled() {
        return (flags & CONF_PARAM_NO_MEETING_ID) != 0;
    }

    public boolean isDisconnectAudioDisabled() {
        return (flags & CONF_PARAM_NO_DISCONNECT_AUDIO) != 0;
    }
}
