// Stand-in for the native meeting engine's Java face: AudioSessionMgr, the user's meeting audio
// (joined or not, muted or not, loudspeaker). Mute changes go to standin.MeetingServer. No sound.
package com.belrozo.videobox.confapp;

import androidx.annotation.NonNull;

import com.belrozo.videobox.ptapp.PTSettingHelper;

import standin.MeetingServer;

public class AudioSessionMgr {
    private final ConfMgr mConfMgr;
    private boolean mSessionOn = true;
    private boolean mMutedBySelf;
    private boolean mMicSelected = true;
    private int mPreferredLoudSpeaker = 1;

    AudioSessionMgr(@NonNull ConfMgr confMgr) {
        mConfMgr = confMgr;
    }

    void reset() {
        mSessionOn = true;
        mMutedBySelf = false;
        mMicSelected = true;
    }

    /** Joins (true) or drops (false) the meeting audio over the internet. */
    public boolean turnOnOffAudioSession(boolean on) {
        MeetingServer.Meeting m = mConfMgr.meeting();
        MeetingServer.Participant me = mConfMgr.me();
        if (m == null || me == null) {
            return false;
        }
        mSessionOn = on;
        MeetingServer.get().setAudioType(m.number, me.nodeId, on ? MeetingServer.AUDIO_VOIP : MeetingServer.AUDIO_NONE);
        if (on) {
            onVoipJoined();
        }
        return true;
    }

    /** The user's audio joins over the internet: muted when the user's setting says so. */
    void onVoipJoined() {
        if (PTSettingHelper.AlwaysMuteMicWhenJoinVoIP()) {
            muteMyself();
        }
    }

    /** Unmutes the user's microphone (startAudio) when they may unmute. */
    public boolean startAudio() {
        return unmuteMyself();
    }

    /** Mutes the user's microphone. */
    public boolean stopAudio() {
        return muteMyself();
    }

    boolean muteMyself() {
        MeetingServer.Meeting m = mConfMgr.meeting();
        MeetingServer.Participant me = mConfMgr.me();
        if (m == null || me == null) {
            return false;
        }
        mMutedBySelf = true;
        MeetingServer.get().setAudio(m.number, me.nodeId, true);
        return true;
    }

    boolean unmuteMyself() {
        MeetingServer.Meeting m = mConfMgr.meeting();
        MeetingServer.Participant me = mConfMgr.me();
        if (m == null || me == null || !mSessionOn || !mMicSelected || !mConfMgr.canUnmuteMyself()) {
            return false;
        }
        mMutedBySelf = false;
        MeetingServer.get().setAudio(m.number, me.nodeId, false);
        return true;
    }

    boolean isMutedBySelf() {
        return mMutedBySelf;
    }

    /** The server changed someone's mute state; a mute of the user not asked by them is the host's. */
    void onMyMuteChanged(boolean self, boolean muted) {
        if (self && !muted) {
            mMutedBySelf = false;
        }
    }

    public void setMutebySelfFlag(boolean mutedBySelf) {
        mMutedBySelf = mutedBySelf;
    }

    public void unSelectMicrophone() {
        mMicSelected = false;
        muteMyself();
        mMicSelected = true;
    }

    /** Original sound: the microphone keeps its raw input, without noise suppression. */
    public void setEnableMicKeepOriInput(boolean enable) {
        micKeepOriInput = enable;
    }

    public boolean isMicKeepOriInputEnabled() {
        return micKeepOriInput;
    }

    private boolean micKeepOriInput;

    public boolean isMuteOnEntryOn() {
        MeetingServer.Meeting m = mConfMgr.meeting();
        return m != null && m.muteOnEntry;
    }

    public boolean setMuteOnEntry(boolean on) {
        MeetingServer.Meeting m = mConfMgr.meeting();
        if (m == null || !mConfMgr.amIHostOrCoHost()) {
            return false;
        }
        m.muteOnEntry = on;
        return true;
    }

    /** A host or co-host may unmute this user without asking (they allowed it themselves). */
    public boolean canHostCohostUnmuteMeDirectly() {
        MeetingServer.Participant me = mConfMgr.me();
        return me != null && me.hostMayUnmute;
    }

    public boolean getLoudSpeakerStatus() {
        return mPreferredLoudSpeaker == 1;
    }

    /** 1 loudspeaker, 0 earpiece or headset. */
    public void setPreferedLoudSpeakerStatus(int status) {
        mPreferredLoudSpeaker = status;
    }
}
