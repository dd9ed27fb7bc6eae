// Stand-in for the native meeting engine's Java face: CmmUser, one participant of the meeting as
// the engine sees them. It reads the participant kept by standin.MeetingServer.
package com.belrozo.videobox.confapp;

import androidx.annotation.NonNull;

import standin.MeetingServer;

public class CmmUser {
    private final ConfMgr mConfMgr;
    private final MeetingServer.Participant mParticipant;

    CmmUser(@NonNull ConfMgr confMgr, @NonNull MeetingServer.Participant participant) {
        mConfMgr = confMgr;
        mParticipant = participant;
    }

    MeetingServer.Participant participant() {
        return mParticipant;
    }

    public long getNodeId() {
        return mParticipant.nodeId;
    }

    public String getScreenName() {
        return mParticipant.name;
    }

    public String getEmail() {
        return mParticipant.email;
    }

    /** The attendee number a phone user enters to be matched with this user. */
    public long getAttendeeID() {
        return mParticipant.nodeId % 1000000L;
    }

    public long getParticipantID() {
        return mParticipant.nodeId;
    }

    public String getUserGUID() {
        return "guid-" + mParticipant.nodeId;
    }

    public String getUserZoomID() {
        return mParticipant.jid;
    }

    public String getUserFBID() {
        return "";
    }

    /**
     * Always empty in this stub, whereas the engine gives the path of the user's avatar picture
     * once it has one.
     */
    public String getSmallPicPath() {
        return "";
    }

    public String getLocalPicPath() {
        return "";
    }

    @NonNull
    public ConfAppProtos.CmmAudioStatus getAudioStatusObj() {
        // isTalking is always false in this stub, which carries no audio, whereas the engine
        // reports whether the user is speaking at the moment.
        return ConfAppProtos.CmmAudioStatus.newBuilder()
                .setAudiotype(mParticipant.audioType)
                .setIsMuted(mParticipant.muted)
                .setIsTalking(false)
                .build();
    }

    @NonNull
    public ConfAppProtos.CmmVideoStatus getVideoStatusObj() {
        return ConfAppProtos.CmmVideoStatus.newBuilder()
                .setIsSource(!mParticipant.phoneOnly)
                .setIsSending(mParticipant.videoOn)
                // 1: this user may steer the participant's camera (far-end camera control).
                .setCamFecc(mConfMgr.me() != null && mParticipant.cameraControlledBy == mConfMgr.me().nodeId ? 1 : 0)
                .build();
    }

    @NonNull
    public ConfAppProtos.CmmShareStatus getShareStatusObj() {
        MeetingServer.Meeting m = mConfMgr.meeting();
        long sharing = m == null ? 0 : m.sharingNodeId;
        return ConfAppProtos.CmmShareStatus.newBuilder()
                .setIsReceiving(sharing != 0 && sharing != mParticipant.nodeId)
                .build();
    }

    public boolean getRaiseHandState() {
        return mParticipant.handRaised;
    }

    public long getRaiseHandTimestamp() {
        return mParticipant.handTimestamp;
    }

    public int getFeedback() {
        return mParticipant.feedback;
    }

    public boolean inSilentMode() {
        return mParticipant.waiting;
    }

    public boolean isHost() {
        return mParticipant.isHost();
    }

    public boolean isCoHost() {
        return mParticipant.isCoHost();
    }

    public boolean isHostCoHost() {
        return isHost() || isCoHost();
    }

    public boolean canActAsCoHost() {
        return !mParticipant.isWebinarAttendee() && !mParticipant.phoneOnly;
    }

    /** A user who cannot take the host role: phone-only users and webinar attendees. */
    public boolean isNoHostUser() {
        return mParticipant.phoneOnly || mParticipant.isWebinarAttendee();
    }

    public boolean isBOModerator() {
        return false;
    }

    public boolean isInBOMeeting() {
        return false;
    }

    public boolean isGuest() {
        return mParticipant.guest;
    }

    public boolean isH323User() {
        return false;
    }

    public boolean isMMRUser() {
        return false;
    }

    public boolean isPureCallInUser() {
        return mParticipant.phoneOnly;
    }

    public boolean isViewOnlyUser() {
        return mParticipant.isWebinarAttendee();
    }

    public boolean isViewOnlyUserCanTalk() {
        return mParticipant.isWebinarAttendee() && mParticipant.canTalk;
    }

    public boolean isRecording() {
        MeetingServer.Meeting m = mConfMgr.meeting();
        return m != null && m.recordingNodeId == mParticipant.nodeId;
    }

    public boolean isSharingPureComputerAudio() {
        return false;
    }

    public boolean isVideoMergedOnSharingDoc() {
        return false;
    }

    public boolean isInAttentionMode() {
        return mParticipant.inAttentionMode;
    }

    public boolean canActAsCCEditor() {
        return isHostCoHost();
    }

    public boolean canEditCC() {
        return isHost();
    }

    public boolean videoCanMuteByHost() {
        return mParticipant.videoOn;
    }

    public boolean videoCanUnmuteByHost() {
        return !mParticipant.videoOn && !mParticipant.phoneOnly;
    }

    public boolean isInterpreter() {
        InterpretationMgr mgr = mConfMgr.getInterpretationObj();
        return mgr != null && mgr.isInterpreter(mParticipant.nodeId);
    }

    public int getInterpreterActiveLan() {
        InterpretationMgr mgr = mConfMgr.getInterpretationObj();
        return mgr == null ? -1 : mgr.interpreterActiveLanOf(mParticipant.nodeId);
    }

    public int getParticipantActiveLan() {
        InterpretationMgr mgr = mConfMgr.getInterpretationObj();
        return mgr == null ? -1 : mgr.participantActiveLanOf(mParticipant.nodeId);
    }
}
