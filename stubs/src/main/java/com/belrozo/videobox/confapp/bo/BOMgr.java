// Stand-in for the native meeting engine's Java face: BOMgr, breakout rooms of the meeting. The
// rooms are held by standin.MeetingServer; when they open, the user assigned to one is asked to
// join it through BOController's attendee-rights event (the handle is the room's place + 1).
package com.belrozo.videobox.confapp.bo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.confapp.ConfMgr;

import standin.MeetingServer;

public class BOMgr {
    private final ConfMgr mConfMgr;
    /** The room the user was last asked to join (meeting id / room id), so that each opening asks once. */
    @Nullable
    private String mInvitedRoom;

    public BOMgr(@NonNull ConfMgr confMgr) {
        mConfMgr = confMgr;
    }

    @Nullable
    private MeetingServer.Meeting meeting() {
        CmmConfContext context = mConfMgr.getConfContext();
        return context == null ? null : MeetingServer.get().meeting(context.getConfNumber());
    }

    @Nullable
    private MeetingServer.Participant me() {
        MeetingServer.Meeting m = meeting();
        CmmUser myself = mConfMgr.getMyself();
        return m == null || myself == null ? null : m.participant(myself.getNodeId());
    }

    public boolean isInBOMeeting() {
        MeetingServer.Participant me = me();
        return me != null && me.room != null;
    }

    /** Breakout rooms are open in this meeting. */
    public boolean isBOStarted() {
        MeetingServer.Meeting m = meeting();
        return m != null && m.roomsOpen;
    }

    /** Whether this user manages breakout rooms (the host). */
    public boolean isBOController() {
        return mConfMgr.getConfStatusObj() != null && mConfMgr.getConfStatusObj().isHost();
    }

    /** A room's name by its id; "" when there is none. */
    @NonNull
    public String getBONameById(@Nullable String roomId) {
        MeetingServer.Meeting m = meeting();
        if (m != null) {
            for (MeetingServer.Room room : m.rooms) {
                if (room.id.equals(roomId)) {
                    return room.name;
                }
            }
        }
        return "";
    }

    /** The id of the room of a handle given with BOController's events; null when there is none. */
    @Nullable
    public String getBOIdByHandle(long handle) {
        MeetingServer.Meeting m = meeting();
        return m == null || handle < 1 || handle > m.rooms.size() ? null : m.rooms.get((int) handle - 1).id;
    }

    /** Goes into an open room. */
    public boolean joinBO(@Nullable String roomId) {
        MeetingServer.Meeting m = meeting();
        MeetingServer.Participant me = me();
        return m != null && me != null && roomId != null && MeetingServer.get().joinRoom(m.number, me.nodeId, roomId);
    }

    /** Leaves the room the user is in, back to the main session. */
    public boolean leaveBO() {
        MeetingServer.Meeting m = meeting();
        MeetingServer.Participant me = me();
        return m != null && me != null && MeetingServer.get().leaveRoom(m.number, me.nodeId);
    }

    /** The users of the main session: the meeting's users while no room runs. */
    @Nullable
    public CmmUserList getMasterConfUserList() {
        return mConfMgr.getUserList();
    }

    /** Makes a user of the main session its host. */
    public boolean assignMasterConfHost(long nodeId) {
        return mConfMgr.handleUserCmd(31, nodeId);
    }

    /** The server's rooms changed: a user assigned to a room not yet joined is asked to join it. */
    public void onRoomsChanged() {
        MeetingServer.Meeting m = meeting();
        MeetingServer.Participant me = me();
        if (m == null || me == null || !m.roomsOpen) {
            mInvitedRoom = null;
            return;
        }
        for (int i = 0; i < m.rooms.size(); i++) {
            MeetingServer.Room room = m.rooms.get(i);
            String invitation = m.meetingId + "/" + room.id;
            if (room.assigned.contains(me.nodeId) && me.room == null && !invitation.equals(mInvitedRoom)) {
                mInvitedRoom = invitation;
                BOController.getInstance().onHasAttendeeRightsNotification(i + 1);
            }
        }
    }
}
