// Stand-in for the native meeting engine's Java face: CmmConfStatus, the meeting's changing state
// (lock, chat privilege, host presence, live stream, call-out) as this user sees it.
package com.belrozo.videobox.confapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.common.conf.MyBandwidthLimitInfo;

import java.util.ArrayList;
import java.util.List;

import standin.MeetingServer;

public class CmmConfStatus {
    private final ConfMgr mConfMgr;
    private boolean mStartVideoDisabled;
    private boolean mLive;
    private boolean mShowBandwidthLimitAgain = true;
    private int mAttendeeVideoControlMode;
    private int mAttendeeVideoLayoutMode;
    private String mCallOutNumber;
    private int mCallMeStatus;
    private final android.os.Handler mHandler = new android.os.Handler(android.os.Looper.getMainLooper());

    CmmConfStatus(@NonNull ConfMgr confMgr) {
        mConfMgr = confMgr;
    }

    @Nullable
    private MeetingServer.Meeting meeting() {
        return mConfMgr.meeting();
    }

    public boolean isMyself(long nodeId) {
        MeetingServer.Participant me = mConfMgr.me();
        return me != null && me.nodeId == nodeId;
    }

    public boolean isMyself(int nodeId) {
        return isMyself((long) nodeId);
    }

    public boolean isSameUser(long nodeId1, long nodeId2) {
        return nodeId1 == nodeId2;
    }

    public boolean isHost() {
        MeetingServer.Participant me = mConfMgr.me();
        return me != null && me.isHost();
    }

    public boolean isBOModerator() {
        return false;
    }

    /** The host of the main session (outside breakout rooms): the meeting's host. */
    public boolean isMasterConfHost(long nodeId) {
        MeetingServer.Meeting m = meeting();
        MeetingServer.Participant p = m == null ? null : m.participant(nodeId);
        return p != null && p.isHost();
    }

    public boolean hasHostinMeeting() {
        MeetingServer.Meeting m = meeting();
        if (m == null) {
            return false;
        }
        for (MeetingServer.Participant p : m.present()) {
            if (p.isHost()) {
                return true;
            }
        }
        return false;
    }

    public boolean canIAdmitOthersWhenNoHost() {
        return !hasHostinMeeting() && mConfMgr.amIHostOrCoHost();
    }

    public boolean isConfLocked() {
        MeetingServer.Meeting m = meeting();
        return m != null && m.locked;
    }

    public boolean isAllowParticipantRename() {
        MeetingServer.Meeting m = meeting();
        return m != null && m.allowRename;
    }

    public boolean isAllowRaiseHand() {
        MeetingServer.Meeting m = meeting();
        return m != null && m.allowRaiseHand;
    }

    public int getAttendeeChatPriviledge() {
        MeetingServer.Meeting m = meeting();
        return m == null ? 0 : m.chatPrivilege;
    }

    /** 1 everyone, 2 everyone publicly, 3 host only, 4 nobody, 5 everyone publicly (webinar). */
    public boolean changeAttendeeChatPriviledge(int privilege) {
        MeetingServer.Meeting m = meeting();
        if (m == null || !mConfMgr.amIHostOrCoHost() || privilege < 1 || privilege > 5) {
            return false;
        }
        m.chatPrivilege = privilege;
        MeetingServer.get().meetingChanged(m.number, 28, privilege);
        return true;
    }

    public boolean isStartVideoDisabled() {
        return mStartVideoDisabled;
    }

    void setStartVideoDisabled(boolean disabled) {
        mStartVideoDisabled = disabled;
    }

    public int getAttendeeVideoControlMode() {
        return mAttendeeVideoControlMode;
    }

    public boolean setAttendeeVideoControlMode(int mode) {
        mAttendeeVideoControlMode = mode;
        return true;
    }

    public int getAttendeeVideoLayoutMode() {
        return mAttendeeVideoLayoutMode;
    }

    public boolean setLiveLayoutMode(boolean activeSpeaker) {
        mAttendeeVideoLayoutMode = activeSpeaker ? 0 : 1;
        return true;
    }

    // ---- live stream ----

    void setLive(boolean live) {
        mLive = live;
    }

    public boolean isLiveOn() {
        return mLive;
    }

    public boolean isLiveConnecting() {
        return false;
    }

    public boolean stopLive() {
        if (!mLive) {
            return false;
        }
        mLive = false;
        ConfUI.getInstance().onConfStatusChanged2(47, 0);
        // The stream has ended (event 50).
        ConfUI.getInstance().onConfStatusChanged2(50, 0);
        return true;
    }

    /** The live channels the meeting may stream to (from the channel info given at start). */
    private List<String[]> channels() {
        List<String[]> list = new ArrayList<>();
        String info = mConfMgr.liveChannels();
        if (info != null) {
            for (String line : info.split(";")) {
                String[] parts = line.split(",", -1);
                if (parts.length >= 3) {
                    list.add(parts);
                }
            }
        }
        return list;
    }

    public int getLiveChannelsCount() {
        return channels().size();
    }

    public String getLiveChannelsName(int index) {
        List<String[]> c = channels();
        return index < 0 || index >= c.size() ? "" : c.get(index)[0];
    }

    public String getLiveChannelUrL(int index) {
        List<String[]> c = channels();
        return index < 0 || index >= c.size() ? "" : c.get(index)[1];
    }

    public String getLiveChannelKey(int index) {
        List<String[]> c = channels();
        return index < 0 || index >= c.size() ? "" : c.get(index)[2];
    }

    public boolean isLiveChannelsOn(int index) {
        return mLive && index >= 0 && index < channels().size();
    }

    public int getLiveTranscriptionStatus() {
        return 0;
    }

    // ---- phone ----

    /** Call-out statuses, as the engine reports them (event 35 and the account side's call-me event). */
    public static final int CALL_OUT_RINGING = 2;
    public static final int CALL_OUT_BUSY = 4;
    public static final int CALL_OUT_CONNECTED = 8;
    /** How long the phone rings before the meeting server says whether it answered. */
    public static final long CALL_OUT_RING_MILLIS = 3000;

    /** The meeting calls the user's phone: it rings, then connects as their audio or fails. */
    public boolean startCallOut(String number) {
        MeetingServer.Meeting m = mConfMgr.meeting();
        MeetingServer.Participant me = mConfMgr.me();
        if (number == null || number.length() == 0 || m == null || me == null) {
            return false;
        }
        mCallOutNumber = number;
        mCallMeStatus = 1;
        mHandler.post(() -> callOutStatus(CALL_OUT_RINGING));
        mHandler.postDelayed(() -> callOutStatus(MeetingServer.get().callOut(m.number, me.nodeId, number, me.name)
                ? CALL_OUT_CONNECTED : CALL_OUT_BUSY), CALL_OUT_RING_MILLIS);
        return true;
    }

    private void callOutStatus(int status) {
        mCallMeStatus = status;
        if (status != CALL_OUT_RINGING) {
            mCallOutNumber = null;
        }
        ConfUI.getInstance().onConfStatusChanged2(35, status);
        com.belrozo.videobox.ptapp.PTUI.getInstance().dispatchCallMeStatusChanged(status);
    }

    public boolean hangUp() {
        boolean was = mCallOutNumber != null;
        mHandler.removeCallbacksAndMessages(null);
        mCallOutNumber = null;
        mCallMeStatus = 0;
        return was;
    }

    public boolean isCallOutInProgress() {
        return mCallOutNumber != null;
    }

    public int getCallMeStatus() {
        return mCallMeStatus;
    }

    public boolean isDialIn() {
        MeetingServer.Participant me = mConfMgr.me();
        return me != null && me.audioType == MeetingServer.AUDIO_PHONE;
    }

    // ---- misc ----

    public long getMeetingDuration() {
        return 0;
    }

    public boolean isCMRInConnecting() {
        return false;
    }

    public boolean isWatermarkOn() {
        MeetingServer.Meeting m = mConfMgr.meeting();
        return m != null && m.watermarkOn;
    }

    public boolean isInPracticeSession() {
        MeetingServer.Meeting m = meeting();
        return m != null && m.practiceSession;
    }

    public boolean isBandwidthLimitEnabled() {
        MeetingServer.Meeting m = meeting();
        return m != null && (m.bandwidthLimitSend || m.bandwidthLimitReceive);
    }

    @Nullable
    public MyBandwidthLimitInfo getMyBandwidthLimitInfo() {
        MeetingServer.Meeting m = meeting();
        return m == null ? null : new MyBandwidthLimitInfo(m.bandwidthLimitSend, m.bandwidthLimitReceive);
    }

    public boolean getShowBandwidthLimitAgain() {
        return mShowBandwidthLimitAgain;
    }

    public void setShowBandwidthLimitAgain(boolean show) {
        mShowBandwidthLimitAgain = show;
    }
}
