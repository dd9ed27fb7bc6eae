// Stand-in for the native phone engine's call item: a view of one call that standin.PhoneServer
// holds, addressed by the call's handle. Every getter reads the live call; a handle of 0 or an
// ended call gives empty values.
package com.belrozo.videobox.sip.server;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.ptapp.PhoneProtos;

import java.util.ArrayList;
import java.util.List;

import standin.PhoneServer;

public class CmmSIPCallItem {
    private final long handle;

    public CmmSIPCallItem(long handle) {
        this.handle = handle;
    }

    @Nullable
    private PhoneServer.Call call() {
        return handle == 0 ? null : PhoneServer.get().callByHandle(handle);
    }

    @Nullable
    public String getCallId() {
        PhoneServer.Call c = call();
        return c == null ? null : c.id;
    }

    @Nullable
    public String getCallID() {
        return getCallId();
    }

    @Nullable
    public String getSid() {
        PhoneServer.Call c = call();
        return c == null ? null : c.sid;
    }

    public int getCallType() {
        return 1;
    }

    public boolean isRemoteCall() {
        return false;
    }

    @Nullable
    public String getPeerNumber() {
        PhoneServer.Call c = call();
        return c == null ? null : c.peerNumber;
    }

    @Nullable
    public String getPhoneNumber() {
        return getPeerNumber();
    }

    @Nullable
    public String getPeerDisplayNumber() {
        return getPeerNumber();
    }

    @Nullable
    public String getPeerFormattedNumber() {
        return getPeerNumber();
    }

    @Nullable
    public String getPeerName() {
        PhoneServer.Call c = call();
        return c == null ? null : c.peerName;
    }

    /** Where the call came from: 0 direct, 1/3 assistant, 2 queue, 4 transfer, 6 forward. */
    public int getCallOrigin() {
        return getCallSourceType();
    }

    public int getCallSourceType() {
        PhoneServer.Call c = call();
        return c == null ? 0 : c.sourceType;
    }

    @Nullable
    public String getSourceName() {
        PhoneServer.Call c = call();
        return c == null ? null : c.sourceName;
    }

    public int getCallStatus() {
        PhoneServer.Call c = call();
        return c == null ? PhoneServer.CALL_ENDED : c.status;
    }

    public int getPreviousCallStatus() {
        PhoneServer.Call c = call();
        return c == null ? 0 : c.previousStatus;
    }

    public int getCallFlags() {
        PhoneServer.Call c = call();
        return c == null ? 0 : (int) c.flags;
    }

    public long getFlags() {
        PhoneServer.Call c = call();
        return c == null ? 0 : c.flags;
    }

    public boolean isCallVisible() {
        return call() != null;
    }

    public boolean isCallReady() {
        PhoneServer.Call c = call();
        return c != null && c.isConnected();
    }

    public long getCallStartTime() {
        PhoneServer.Call c = call();
        return c == null ? 0 : c.startMillis / 1000;
    }

    /** Seconds since the call connected. */
    public long getCallElapsedTime() {
        PhoneServer.Call c = call();
        return c == null || c.connectedMillis == 0 ? 0 : (PhoneServer.now() - c.connectedMillis) / 1000;
    }

    public int getCallRecordStatus() {
        return 0;
    }

    @Nullable
    public String getRelatedCallId() {
        PhoneServer.Call c = call();
        return c == null ? null : c.conferenceHostId;
    }

    public int getCallDirection() {
        PhoneServer.Call c = call();
        return c == null ? 0 : c.direction;
    }

    public boolean isInbound() {
        return getCallDirection() == PhoneServer.DIRECTION_IN;
    }

    public boolean isActive() {
        PhoneServer.Call c = call();
        return c != null && c.isConnected();
    }

    public boolean isMeetingCall() {
        PhoneServer.Call c = call();
        return c != null && c.upgradedToMeeting;
    }

    public boolean isRecalledCall() {
        PhoneServer.Call c = call();
        return c != null && c.recalled;
    }

    public int getRecallStatus() {
        PhoneServer.Call c = call();
        return c == null ? 0 : c.recallStatus;
    }

    public boolean isDialingInviteCall() {
        PhoneServer.Call c = call();
        return c != null && c.dialingInvite;
    }

    @Nullable
    public PhoneProtos.CmmSIPCallMonitorInfoProto getMonitorInfo() {
        PhoneServer.Call c = call();
        if (c == null || c.monitorId == null) {
            return null;
        }
        return PhoneProtos.CmmSIPCallMonitorInfoProto.newBuilder()
                .setMonitorId(c.monitorId).setMonitorType(c.monitorType).build();
    }

    @Nullable
    public PhoneProtos.CmmSIPCallEmergencyInfo getEmergencyInfo() {
        PhoneServer.Call c = call();
        if (c == null || c.emNumber == null) {
            return null;
        }
        return PhoneProtos.CmmSIPCallEmergencyInfo.newBuilder()
                .setEmNumber(c.emNumber)
                .setEmNationalNumber(c.emNationalNumber == null ? "" : c.emNationalNumber)
                .setEmAddr(c.emAddress == null ? "" : c.emAddress)
                .setEmAddrType(c.emAddressType)
                .setEmSafetyTeamCallType(c.emSafetyTeamCallType)
                .setEmBegintime(c.emBeginTime)
                .build();
    }

    @Nullable
    public PhoneProtos.CmmIndicatorStatus getIndicatorStatus() {
        PhoneServer.Call c = call();
        if (c == null) {
            return null;
        }
        return PhoneProtos.CmmIndicatorStatus.newBuilder()
                .setCallQuality(c.quality).setHasHdFlag(c.hd).setHasEncryptFlag(c.encrypted)
                .setCallMode(c.callMode).build();
    }

    /** 0 when this call hosts a conference, 1 when it is a leg of one, -1 otherwise. */
    public int getConferenceRole() {
        PhoneServer.Call c = call();
        if (c == null) {
            return -1;
        }
        if (!c.conferenceLegs.isEmpty()) {
            return 0;
        }
        return c.conferenceHostId != null ? 1 : -1;
    }

    public boolean isInConference() {
        PhoneServer.Call c = call();
        return c != null && (!c.conferenceLegs.isEmpty() || c.conferenceHostId != null);
    }

    public boolean isConferenceCall() {
        return isInConference();
    }

    public int getConferenceParticipantCount() {
        PhoneServer.Call c = call();
        return c == null ? 0 : c.conferenceLegs.size();
    }

    @Nullable
    public String getConferenceParticipantCallId(int index) {
        PhoneServer.Call c = call();
        return c == null || index < 0 || index >= c.conferenceLegs.size() ? null : c.conferenceLegs.get(index);
    }

    public int getConferenceMemberCount() {
        return getConferenceParticipantCount();
    }

    @Nullable
    public String getConferenceMemberCallId(int index) {
        return getConferenceParticipantCallId(index);
    }

    /** Third parties the far side brought into the call. */
    @Nullable
    public List<PTAppProtos.CmmSIPCallRemoteMemberProto> getRemoteMembers() {
        PhoneServer.Call c = call();
        if (c == null) {
            return null;
        }
        List<PTAppProtos.CmmSIPCallRemoteMemberProto> members = new ArrayList<>();
        for (int i = 0; i < c.remoteMembers.size(); i++) {
            members.add(PTAppProtos.CmmSIPCallRemoteMemberProto.newBuilder()
                    .setNumber(c.remoteMembers.get(i)).setDisplayName(c.remoteMemberNames.get(i)).build());
        }
        return members;
    }

    @Nullable
    public List<PTAppProtos.CmmSIPCallRemoteMemberProto> getCallerList() {
        return getRemoteMembers();
    }
}
