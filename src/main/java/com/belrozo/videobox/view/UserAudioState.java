/*
 * Holds one participant's audio, hand-raise, sharing, spotlight, selection and display-name state
 * for a list row. setUser copies the audio type, mute state, computer-audio sharing, hand-raise
 * and interpreter values from the CmmUser at that moment, so these change only when setUser is
 * called again. The remaining flags are set through their own setters.
 */
package com.belrozo.videobox.view;

import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;

import us.zoom.androidlib.utils.ZmStringUtils;

public final class UserAudioState {
    @Nullable
    private ConfAppProtos.CmmAudioStatus audioStatus;
    private long audioType;
    private String displayName;
    private boolean interpreter = false;
    /**
     * Defaults to muted until setUser reads an audio status.
     */
    private boolean muted = true;
    private boolean raiseHand;
    private long raiseHandTime;
    private boolean selected;
    private boolean sharing;
    private boolean sharingComputerAudio = false;
    private boolean spotlighted;
    @Nullable
    private CmmUser user;

    public final boolean isSelected() {
        return this.selected;
    }

    public final void setSelected(boolean z) {
        this.selected = z;
    }

    @Nullable
    public final ConfAppProtos.CmmAudioStatus getAudioStatus() {
        return this.audioStatus;
    }

    public final boolean isMuted() {
        return this.muted;
    }

    public final boolean isSharing() {
        return this.sharing;
    }

    public final void setSharing(boolean z) {
        this.sharing = z;
    }

    public final boolean isSpotlighted() {
        return this.spotlighted;
    }

    public final void setSpotlighted(boolean z) {
        this.spotlighted = z;
    }

    public final boolean isRaiseHand() {
        return this.raiseHand;
    }

    public final long getAudioType() {
        return this.audioType;
    }

    public final String getDisplayName() {
        return ZmStringUtils.safeString(this.displayName);
    }

    public final void setDisplayName(String str) {
        this.displayName = str;
    }

    @Nullable
    public final CmmUser getUser() {
        return this.user;
    }

    /**
     * With no audio status the type falls back to 2 and the user counts as muted; raiseHandTime is
     * 0 unless the hand is raised. A null user clears only the audio status and hand state,
     * leaving the audio type, mute state, computer-audio sharing and interpreter flag at their
     * previous values.
     */
    public final void setUser(@Nullable CmmUser cmmUser) {
        this.user = cmmUser;
        if (this.user != null) {
            this.audioStatus = this.user.getAudioStatusObj();
            if (this.audioStatus != null) {
                this.audioType = this.audioStatus.getAudiotype();
                this.muted = this.audioStatus.getIsMuted();
            } else {
                this.audioType = 2;
                this.muted = true;
            }
            this.sharingComputerAudio = this.user.isSharingPureComputerAudio();
            this.raiseHand = this.user.getRaiseHandState();
            if (this.raiseHand) {
                this.raiseHandTime = this.user.getRaiseHandTimestamp();
            } else {
                this.raiseHandTime = 0;
            }
            this.interpreter = this.user.isInterpreter();
            return;
        }
        this.audioStatus = null;
        this.raiseHand = false;
        this.raiseHandTime = 0;
    }

    public final long getRaiseHandTime() {
        return this.raiseHandTime;
    }

    public final boolean isSharingComputerAudio() {
        return this.sharingComputerAudio;
    }

    public final boolean isInterpreter() {
        return this.interpreter;
    }
}
