// Stand-in for the native meeting engine's Java face: ZoomQABuddy, one webinar user as the Q&A
// service knows them (attendees and panelists).
package com.belrozo.videobox.confapp.qa;

import androidx.annotation.NonNull;

import standin.MeetingServer;

public class ZoomQABuddy {
    private final MeetingServer.Participant mParticipant;

    ZoomQABuddy(@NonNull MeetingServer.Participant participant) {
        mParticipant = participant;
    }

    public String getJID() {
        return mParticipant.jid;
    }

    public String getName() {
        return mParticipant.name;
    }

    public long getNodeID() {
        return mParticipant.nodeId;
    }

    /** 0 attendee, 1 panelist or host. */
    public int getRole() {
        return mParticipant.isWebinarAttendee() ? 0 : 1;
    }

    /** 1 when the hand is raised. */
    public int getRaiseHandStatus() {
        return mParticipant.handRaised ? 1 : 0;
    }

    public long getRaiseHandTimestamp() {
        return mParticipant.handTimestamp;
    }

    public boolean isAttendeeCanTalk() {
        return mParticipant.canTalk;
    }

    public boolean isOfflineUser() {
        return mParticipant.left;
    }

    public boolean isGuest() {
        return mParticipant.guest;
    }
}
