// Stand-in for the native meeting engine's Java face: ConfMgr, the meeting the app's user is in.
// It joins and leaves meetings held by standin.MeetingServer, keeps the user's view of them in
// memory, sends its commands to the server and reports what changes through ConfUI, ZoomQAUI,
// ZoomShareUI and the SDK's engine bridges. No media, no network.
package com.belrozo.videobox.confapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.bo.BOMgr;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.confapp.poll.PollingMgr;
import com.belrozo.videobox.confapp.qa.ZoomQAComponent;
import com.belrozo.videobox.confapp.qa.ZoomQAUI;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.SdkConfInjectorNative;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.MeetingServer;

public class ConfMgr implements MeetingServer.Client {

    private static ConfMgr instance;

    private MeetingServer.Meeting mMeeting;
    private MeetingServer.Participant mMe;
    private boolean mConnected;
    private int mConfStatus;
    private boolean mJoinWithoutAudio;
    private boolean mViewOnly;
    private long mPendingNumber;
    private String mPendingName;
    private String mPendingPasscode;
    private boolean mPendingRealName;
    private int mLastNetworkError;
    private String mLeaveReason = "";
    private boolean mAllowAttendeeChat = true;
    private boolean mAllowAnonymousQuestion = true;
    private boolean mAllowViewAllQuestion = true;
    private boolean mAllowUpvoteQuestion = true;
    private boolean mAllowAnswerQuestion = true;
    private boolean mLiveTranscript;
    private boolean mRecordingDisclaimerAgreed;
    private long mRecorderNodeId;
    private String mLiveChannels;

    private final Map<Long, CmmUser> mUsers = new HashMap<>();
    private final CmmConfContext mContext = new CmmConfContext(this);
    private final CmmConfStatus mStatus = new CmmConfStatus(this);
    private final CmmUserList mUserList = new CmmUserList(this, false);
    private final VideoSessionMgr mVideo = new VideoSessionMgr(this);
    private final AudioSessionMgr mAudio = new AudioSessionMgr(this);
    private final ShareSessionMgr mShare = new ShareSessionMgr(this);
    private final RecordMgr mRecord = new RecordMgr(this);
    private final BOMgr mBO = new BOMgr(this);
    private final ZoomQAComponent mQA = new ZoomQAComponent(this);
    private final InterpretationMgr mInterpretation = new InterpretationMgr(this);
    private final ZoomRaiseHandInWebinar mRaiseHand = new ZoomRaiseHandInWebinar(this);
    private final CmmAttentionTrackMgr mAttention = new CmmAttentionTrackMgr(this);
    private final CmmFeedbackMgr mFeedback = new CmmFeedbackMgr(this);
    private final PollingMgr mPoll = new PollingMgr();
    private ConfDataHelper mDataHelper = new ConfDataHelper();

    public static synchronized ConfMgr getInstance() {
        if (instance == null) {
            instance = new ConfMgr();
        }
        return instance;
    }

    private ConfMgr() {
    }

    // ------------------------------------------------------------------
    // Join and leave (the engine's entry points)
    // ------------------------------------------------------------------

    /**
     * Joins (or, for its first user, starts) meeting {@code number} held by the MeetingServer.
     * A wrong or missing passcode asks for it (onJoinConfConfirmPasswordValidateResult); the
     * answer comes back through {@link #onUserInputPassword}. Other refusals end with conference
     * event 2 (meeting failed) and the server's reason.
     */
    public boolean joinMeeting(long number, @Nullable String passcode, @Nullable String screenName) {
        if (mConnected) {
            return false;
        }
        setConfStatus(2, number);
        ConfUI.getInstance().onConfStatusChanged(2);
        MeetingServer server = MeetingServer.get();
        MeetingServer.Participant me = server.join(number, passcode, screenName == null ? "" : screenName, this);
        if (me == null) {
            int error = server.getLastJoinError();
            if (error == MeetingServer.JOIN_WRONG_PASSCODE || error == MeetingServer.JOIN_NOT_REGISTERED
                    || error == MeetingServer.JOIN_HOST_IN_OTHER_MEETING || error == MeetingServer.JOIN_NO_REAL_NAME) {
                // The join waits for the user's answer.
                mPendingNumber = number;
                mPendingName = screenName;
                mPendingPasscode = passcode;
                mPendingRealName = error == MeetingServer.JOIN_NO_REAL_NAME;
                if (error == MeetingServer.JOIN_NOT_REGISTERED || error == MeetingServer.JOIN_NO_REAL_NAME) {
                    // The prompt reads the meeting (webinar or not, its registration or real-name pages).
                    mMeeting = server.meeting(number);
                }
                if (error == MeetingServer.JOIN_NOT_REGISTERED) {
                    ConfUI.getInstance().onWebinarNeedRegister(true);
                } else if (error == MeetingServer.JOIN_NO_REAL_NAME) {
                    notifyNeedRealNameAuth();
                } else if (error == MeetingServer.JOIN_HOST_IN_OTHER_MEETING) {
                    // Event 69: the other meeting must end first (command 69).
                    ConfUI.getInstance().onConfStatusChanged2(69, 0);
                } else {
                    // Not validated (none given or a wrong one), not waiting: the passcode is asked for.
                    ConfUI.getInstance().onJoinConfConfirmPasswordValidateResult(false, false);
                }
                return false;
            }
            if (error == MeetingServer.JOIN_LOCKED) {
                ConfUI.getInstance().onJoinConfConfirmMeetingStatus(true, true);
            }
            setConfStatus(0, 0);
            ConfUI.getInstance().onConfStatusChanged2(2, error);
            ConfUI.getInstance().onConfStatusChanged2(1, error);
            return false;
        }
        mPendingNumber = 0;
        mMeeting = server.meeting(number);
        if (me.waitingForHost) {
            // The meeting has not started: the user waits for its host (not locked, not started).
            mMe = me;
            ConfUI.getInstance().onJoinConfConfirmMeetingStatus(false, false);
            return false;
        }
        enter(me);
        return true;
    }

    /**
     * The meeting's status (2 joining, 13 in it, 0 none); the account side (PTApp) is told each
     * change, with the meeting's id, number and item once in it.
     */
    private void setConfStatus(int status, long number) {
        mConfStatus = status;
        MeetingInfoProtos.MeetingInfoProto item = status == 13 ? mContext.getMeetingItem() : null;
        PTApp.getInstance().setActiveCall(status == 13 ? PTApp.CALL_STATUS_IN_MEETING
                : status == 0 ? PTApp.CALL_STATUS_IDLE : PTApp.CALL_STATUS_JOINING,
                item == null ? null : item.getId(), number, item);
    }

    /** The user is in the meeting: the session starts and the UI is told. */
    private void enter(MeetingServer.Participant me) {
        mRecorderNodeId = mMeeting.recordingNodeId;
        mInterpretation.reset();
        mQA.reset();
        // The settings a host changes in a meeting start at their defaults in the next one.
        mAllowAttendeeChat = true;
        mAllowAnonymousQuestion = true;
        mAllowViewAllQuestion = true;
        mAllowUpvoteQuestion = true;
        mAllowAnswerQuestion = true;
        mRecordingDisclaimerAgreed = false;
        mDataHelper = new ConfDataHelper();
        mLiveChannels = null;
        mStatus.setLive(false);
        mMe = me;
        mConnected = true;
        setConfStatus(13, mMeeting.number);
        mUsers.clear();
        mViewOnly = me.isWebinarAttendee();
        SdkConfInjectorNative.start();
        ConfUI ui = ConfUI.getInstance();
        ui.onConfStatusChanged(13);
        for (int event : new int[] {5, 6, 8, 62}) {
            ui.onConfStatusChanged2(event, 0);
        }
        if (me.waiting) {
            List<Long> mine = new ArrayList<>();
            mine.add(me.nodeId);
            ui.onConfSilentModeChangedNotification(true, mine, false);
            ui.onConfStatusChanged2(39, 1);
        } else {
            ui.onBatchUserEvent(0, presentIds());
        }
        if (mViewOnly) {
            ZoomQAUI.getInstance().onUserListInitialized();
        }
        // The user's audio joins over the internet.
        mAudio.onVoipJoined();
        // A meeting for accounts of one domain: a user signed in with another is asked to switch.
        com.belrozo.videobox.ptapp.PTUserProfile profile = PTApp.getInstance().getCurrentUserProfile();
        String email = profile == null ? "" : profile.getEmail();
        String domain = mMeeting.signInDomain;
        if (domain != null && !email.endsWith("@" + domain)) {
            boolean skippable = mMeeting.signInSkippable;
            String account = mMeeting.signInAccount;
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> ui.onSignToJoinDomainChoice(
                    MeetingServer.WEB + "/signin?domain=" + domain, skippable, account, domain));
        }
    }

    /** The user leaves; a host's meeting goes on without them. */
    public boolean leaveConference() {
        if (!mConnected && mPendingNumber != 0) {
            // Drops a join that waits for the user's answer; as in the engine, what it read of the
            // meeting goes after this call.
            mPendingNumber = 0;
            setConfStatus(0, 0);
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                if (!mConnected && mMe == null) {
                    mMeeting = null;
                }
            });
            return true;
        }
        if (!mConnected && mMe != null && mMe.waitingForHost) {
            // Leaves while waiting for the host.
            MeetingServer.Meeting meeting = mMeeting;
            long me = mMe.nodeId;
            disconnect(1);
            MeetingServer.get().leave(meeting.number, me);
            return true;
        }
        if (!mConnected) {
            return false;
        }
        MeetingServer.Meeting meeting = mMeeting;
        long me = mMe.nodeId;
        disconnect(1);
        MeetingServer.get().leave(meeting.number, me);
        return true;
    }

    /** The host ends the meeting for everyone; others only leave. */
    public boolean endConference() {
        if (!mConnected) {
            return false;
        }
        if (!mMe.isHost()) {
            return leaveConference();
        }
        MeetingServer.Meeting meeting = mMeeting;
        disconnect(2);
        MeetingServer.get().endMeeting(meeting.number);
        return true;
    }

    private void disconnect(int reason) {
        ConfUI.getInstance().onConfStatusChanged(15);
        mVideo.reset();
        mAudio.reset();
        // A phone call out to the user ends with the meeting.
        mStatus.hangUp();
        mConnected = false;
        setConfStatus(0, 0);
        mMeeting = null;
        mMe = null;
        mUsers.clear();
        SdkConfUIBridge.getInstance().resetMeetignData();
        ConfUI.getInstance().onConfStatusChanged2(1, reason);
    }

    public void notifyConfLeaveReason(String reason, boolean userInitiated) {
        mLeaveReason = reason == null ? "" : reason;
    }

    public void notifyConfLeaveReason(String reason, boolean userInitiated, boolean silent) {
        notifyConfLeaveReason(reason, userInitiated);
    }

    /** The answer to the passcode prompt: cancel leaves, otherwise the join is tried again. */
    public void onUserInputPassword(String password, String screenName, boolean cancel) {
        long number = mPendingNumber;
        if (number == 0) {
            return;
        }
        if (cancel) {
            mPendingNumber = 0;
            setConfStatus(0, 0);
            ConfUI.getInstance().onConfStatusChanged2(1, 1);
            return;
        }
        String name = screenName == null || screenName.length() == 0 ? mPendingName : screenName;
        joinMeeting(number, password, name);
    }

    public void onUserConfirmToJoin(boolean agree, String screenName) {
        if (mPendingNumber == 0) {
            return;
        }
        if (!agree) {
            onUserInputPassword(null, screenName, true);
        }
    }

    public void onUserRegisterWebinar(String firstName, String lastName, boolean cancel) {
        onUserConfirmToJoin(!cancel, (firstName + " " + lastName).trim());
    }

    public void onUserConfirmVideoPrivacy(boolean startVideo) {
        if (startVideo && mConnected) {
            mVideo.startMyVideo(0);
        }
    }

    public boolean notifyPTStartLogin(String loginData) {
        return false;
    }

    // ------------------------------------------------------------------
    // Objects
    // ------------------------------------------------------------------

    @Nullable
    public CmmConfContext getConfContext() {
        // Also on the meeting it read while a join waits for the user's answer or for the host.
        return mConnected || mMeeting != null ? mContext : null;
    }

    @Nullable
    public CmmConfStatus getConfStatusObj() {
        return mConnected ? mStatus : null;
    }

    @Nullable
    public CmmUserList getUserList() {
        return mConnected ? mUserList : null;
    }

    @Nullable
    public VideoSessionMgr getVideoObj() {
        return mConnected ? mVideo : null;
    }

    @Nullable
    public AudioSessionMgr getAudioObj() {
        return mConnected ? mAudio : null;
    }

    @Nullable
    public ShareSessionMgr getShareObj() {
        return mConnected ? mShare : null;
    }

    @Nullable
    public RecordMgr getRecordMgr() {
        return mConnected ? mRecord : null;
    }

    @Nullable
    public BOMgr getBOMgr() {
        return mConnected ? mBO : null;
    }

    @Nullable
    public ZoomQAComponent getQAComponent() {
        return mConnected && mMeeting.webinar ? mQA : null;
    }

    @Nullable
    public InterpretationMgr getInterpretationObj() {
        return mConnected ? mInterpretation : null;
    }

    @Nullable
    public ZoomRaiseHandInWebinar getRaiseHandAPIObj() {
        return mConnected && mMeeting.webinar ? mRaiseHand : null;
    }

    @Nullable
    public CmmAttentionTrackMgr getAttentionTrackAPI() {
        return mConnected ? mAttention : null;
    }

    @Nullable
    public CmmFeedbackMgr getFeedbackMgr() {
        return mConnected ? mFeedback : null;
    }

    @Nullable
    public PollingMgr getPollObj() {
        return mConnected ? mPoll : null;
    }

    @NonNull
    public ConfDataHelper getConfDataHelper() {
        return mDataHelper;
    }

    // ------------------------------------------------------------------
    // Users
    // ------------------------------------------------------------------

    @Nullable
    public CmmUser getMyself() {
        return mConnected ? user(mMe) : null;
    }

    @Nullable
    public CmmUser getUserById(long nodeId) {
        if (!mConnected) {
            return null;
        }
        MeetingServer.Participant p = mMeeting.participant(nodeId);
        return p == null || p.left ? null : user(p);
    }

    @Nullable
    public CmmUser getUserByQAAttendeeJID(String jid) {
        if (!mConnected || jid == null) {
            return null;
        }
        MeetingServer.Participant p = mMeeting.participantByJid(jid);
        return p == null || p.left ? null : user(p);
    }

    CmmUser user(MeetingServer.Participant p) {
        CmmUser u = mUsers.get(p.nodeId);
        if (u == null) {
            u = new CmmUser(this, p);
            mUsers.put(p.nodeId, u);
        }
        return u;
    }

    /** Everyone present as this user sees them: webinar attendees see only host and panelists. */
    List<CmmUser> visibleUsers(boolean includeWaiting) {
        List<CmmUser> list = new ArrayList<>();
        if (!mConnected) {
            return list;
        }
        for (MeetingServer.Participant p : mMeeting.present()) {
            if (p.waiting && !includeWaiting && p != mMe) {
                continue;
            }
            if (p.isWebinarAttendee() && p != mMe) {
                continue;
            }
            list.add(user(p));
        }
        return list;
    }

    List<CmmUser> leftUsers() {
        List<CmmUser> list = new ArrayList<>();
        if (mConnected) {
            for (MeetingServer.Participant p : mMeeting.participants) {
                if (p.left) {
                    list.add(user(p));
                }
            }
        }
        return list;
    }

    private List<Long> presentIds() {
        List<Long> ids = new ArrayList<>();
        for (CmmUser u : visibleUsers(true)) {
            ids.add(u.getNodeId());
        }
        return ids;
    }

    @Nullable
    MeetingServer.Meeting meeting() {
        return mMeeting;
    }

    @Nullable
    MeetingServer.Participant me() {
        return mMe;
    }

    boolean amIHostOrCoHost() {
        return mConnected && (mMe.isHost() || mMe.isCoHost());
    }

    public boolean isConfConnected() {
        return mConnected;
    }

    public int getConfStatus() {
        return mConfStatus;
    }

    public boolean isViewOnlyMeeting() {
        return mConnected && mViewOnly;
    }

    public boolean isViewOnlyClientOnMMR() {
        return false;
    }

    public boolean isWebinarAttendee() {
        return mConnected && mMe.isWebinarAttendee();
    }

    public boolean isCallingOut() {
        return mConnected && mStatus.isCallOutInProgress();
    }

    public boolean isJoinWithOutAudio() {
        // No code in this stub sets mJoinWithoutAudio, so this always returns false; the engine
        // reports whether the user joined without audio.
        return mJoinWithoutAudio;
    }

    public boolean isNeedReportProblem() {
        return false;
    }

    public int getLastNetworkErrorCode() {
        // No code in this stub sets mLastNetworkError, so this always returns 0; the engine
        // reports the code of its last network failure.
        return mLastNetworkError;
    }

    public int getClientUserCount() {
        return visibleUsers(false).size();
    }

    public int getClientWithoutOnHoldUserCount(boolean includeMyself) {
        int count = 0;
        for (CmmUser u : visibleUsers(false)) {
            if (!u.inSilentMode() && (includeMyself || u.getNodeId() != mMe.nodeId)) {
                count++;
            }
        }
        return count;
    }

    /** The users in the waiting room, for the host. */
    @NonNull
    public List<CmmUser> getClientOnHoldUserList() {
        List<CmmUser> list = new ArrayList<>();
        if (!mConnected || mMe.waiting) {
            return list;
        }
        for (CmmUser u : visibleUsers(true)) {
            if (u.inSilentMode()) {
                list.add(u);
            }
        }
        return list;
    }

    public int getVideoUserCount() {
        int count = 0;
        for (CmmUser u : visibleUsers(false)) {
            if (u.participant().videoOn) {
                count++;
            }
        }
        return count;
    }

    public int getPureCallinUserCount() {
        int count = 0;
        for (CmmUser u : visibleUsers(false)) {
            if (u.isPureCallInUser()) {
                count++;
            }
        }
        return count;
    }

    public int getViewOnlyTelephonyUserCount() {
        int count = 0;
        if (mConnected) {
            for (MeetingServer.Participant p : mMeeting.present()) {
                if (p.isWebinarAttendee() && p.audioType == MeetingServer.AUDIO_PHONE) {
                    count++;
                }
            }
        }
        return count;
    }

    public boolean isUserOriginalorAltHost(String userZoomId) {
        if (!mConnected || userZoomId == null) {
            return false;
        }
        for (MeetingServer.Participant p : mMeeting.participants) {
            if (userZoomId.equals(user(p).getUserZoomID())) {
                return p.name != null && p.name.equals(mMeeting.hostName);
            }
        }
        return false;
    }

    // ------------------------------------------------------------------
    // Commands
    // ------------------------------------------------------------------

    /** Meeting-wide commands (lock 58/59, share lock 82/83, self-unmute 88/89, rename 91/94, chat 116/117, Q&A 120–127 …). */
    public boolean handleConfCmd(int cmd) {
        MeetingServer server = MeetingServer.get();
        if (cmd == 69) {
            // Ends the other meeting the user hosts, which holds up the join, and joins again.
            MeetingServer.Meeting other = mPendingNumber == 0 ? null : server.meetingInProgressOf(mPendingName, mPendingNumber);
            if (other == null) {
                return mConnected;
            }
            server.endMeeting(other.number);
            joinMeeting(mPendingNumber, mPendingPasscode, mPendingName);
            return true;
        }
        if (!mConnected) {
            return false;
        }
        long number = mMeeting.number;
        if (!amIHostOrCoHost()) {
            return false;
        }
        switch (cmd) {
            case 58:
            case 59:
                mMeeting.locked = cmd == 58;
                server.meetingChanged(number, 26, mMeeting.locked ? 1 : 0);
                return true;
            case 82:
            case 83:
                mMeeting.shareLocked = cmd == 82;
                server.meetingChanged(number, 63, mMeeting.shareLocked ? 1 : 0);
                return true;
            case 88:
            case 89:
                mMeeting.allowUnmuteSelf = cmd == 88;
                server.meetingChanged(number, 88, mMeeting.allowUnmuteSelf ? 1 : 0);
                return true;
            case 91:
            case 94:
                mMeeting.allowRename = cmd == 91;
                server.meetingChanged(number, 91, mMeeting.allowRename ? 1 : 0);
                return true;
            case 116:
            case 117:
                mAllowAttendeeChat = cmd == 116;
                server.meetingChanged(number, 28, mMeeting.chatPrivilege);
                return true;
            case 120:
            case 121:
                mAllowAnonymousQuestion = cmd == 120;
                return qaSettingChanged();
            case 122:
            case 123:
                mAllowViewAllQuestion = cmd == 122;
                return qaSettingChanged();
            case 124:
            case 125:
                mAllowUpvoteQuestion = cmd == 124;
                return qaSettingChanged();
            case 126:
            case 127:
                mAllowAnswerQuestion = cmd == 126;
                return qaSettingChanged();
            case 146:
            case 147:
                mLiveTranscript = cmd == 146;
                server.meetingChanged(number, 146, mLiveTranscript ? 1 : 0);
                return true;
            case 112:
                // Start the broadcast: the practice session ends (event 27, 0).
                if (!mMeeting.practiceSession || !amIHostOrCoHost()) {
                    return false;
                }
                mMeeting.practiceSession = false;
                server.meetingChanged(number, 27, 0);
                return true;
            case 136:
                // End all breakout rooms: everyone comes back to the main session.
                if (!amIHostOrCoHost() || !mMeeting.roomsOpen) {
                    return false;
                }
                server.closeRooms(number);
                return true;
            case 113:
            case 114:
                mStatus.setStartVideoDisabled(cmd == 114);
                server.meetingChanged(number, 113, cmd == 114 ? 1 : 0);
                return true;
            default:
                return false;
        }
    }

    private boolean qaSettingChanged() {
        MeetingServer.get().meetingChanged(mMeeting.number, 120, 0);
        return true;
    }

    /** Commands on one user: 47/48 mute/unmute, 36/37/38 hands, 43 admit, 42 to waiting room, 30 remove … */
    public boolean handleUserCmd(int cmd, long nodeId) {
        if (!mConnected) {
            return false;
        }
        MeetingServer server = MeetingServer.get();
        long number = mMeeting.number;
        MeetingServer.Participant target = nodeId == 0 || nodeId == -1 ? null : mMeeting.participant(nodeId);
        boolean self = target == mMe;
        boolean hostRights = amIHostOrCoHost();
        switch (cmd) {
            case 36:
                if (!self && target != null) {
                    return false;
                }
                server.setHand(number, mMe.nodeId, true);
                return true;
            case 37:
                if (target == null || (!self && !hostRights)) {
                    return false;
                }
                server.setHand(number, target.nodeId, false);
                return true;
            case 38:
                if (!hostRights) {
                    return false;
                }
                for (MeetingServer.Participant p : mMeeting.present()) {
                    if (p.handRaised) {
                        p.handRaised = false;
                        p.handTimestamp = 0;
                        p.feedback = CMM_NONVERBAL_FEEDBACK.CMM_FEEDBACK_NONE;
                        server.meetingChanged(number, -38, p.nodeId);
                    }
                }
                return true;
            case 47:
            case 48:
                if (target == null || (!self && !hostRights)) {
                    return false;
                }
                if (self) {
                    return cmd == 47 ? mAudio.muteMyself() : mAudio.unmuteMyself();
                }
                if (cmd == 48) {
                    server.meetingChanged(number, -51, target.nodeId);
                    return true;
                }
                server.setAudio(number, target.nodeId, true);
                return true;
            case 49:
            case 50:
                if (!hostRights) {
                    return false;
                }
                for (MeetingServer.Participant p : mMeeting.present()) {
                    if (p != mMe && cmd == 49) {
                        server.setAudio(number, p.nodeId, true);
                    }
                }
                if (cmd == 50) {
                    server.meetingChanged(number, -50, 0);
                }
                return true;
            case 51:
                return mConnected;
            case 62:
            case 63:
                if (target == null || !hostRights) {
                    return false;
                }
                if (cmd == 62) {
                    server.setVideo(number, target.nodeId, false);
                } else {
                    server.meetingChanged(number, -24, target.nodeId);
                }
                return true;
            case 28:
            case 29:
                if (target == null || !hostRights) {
                    return false;
                }
                target.canTalk = cmd == 28;
                server.meetingChanged(number, -cmd, target.nodeId);
                return true;
            case 30:
                if (target == null || self || !hostRights || target.isHost()) {
                    return false;
                }
                server.removeParticipant(number, target.nodeId);
                return true;
            case 31:
                if (target == null || !mMe.isHost()) {
                    return false;
                }
                server.setRole(number, target.nodeId, MeetingServer.ROLE_HOST);
                return true;
            case 42:
            case 43:
                if (target == null || self || !hostRights) {
                    return false;
                }
                server.setWaiting(number, target.nodeId, cmd == 42);
                return true;
            case 44:
            case 45:
                if (target == null || self || !mMe.isHost()) {
                    return false;
                }
                server.setRole(number, target.nodeId, cmd == 44 ? MeetingServer.ROLE_COHOST
                        : (mMeeting.webinar ? MeetingServer.ROLE_PANELIST : MeetingServer.ROLE_ATTENDEE));
                return true;
            default:
                return false;
        }
    }

    public boolean expelAttendee(String jid) {
        MeetingServer.Participant p = mConnected && jid != null ? mMeeting.participantByJid(jid) : null;
        return p != null && handleUserCmd(30, p.nodeId);
    }

    /**
     * The host joins a phone-only participant's call to a participant with video: the phone becomes
     * that participant's audio and the phone-only entry leaves the list.
     */
    public boolean bindTelephoneUser(long telephoneUserId, long videoUserId) {
        if (!mConnected || !amIHostOrCoHost()) {
            return false;
        }
        MeetingServer.Participant phone = mMeeting.participant(telephoneUserId);
        MeetingServer.Participant video = mMeeting.participant(videoUserId);
        if (phone == null || video == null || phone.left || video.left || !phone.phoneOnly || video.phoneOnly) {
            return false;
        }
        MeetingServer server = MeetingServer.get();
        server.setAudioType(mMeeting.number, video.nodeId, MeetingServer.AUDIO_PHONE);
        server.setAudio(mMeeting.number, video.nodeId, phone.muted);
        server.removeParticipant(mMeeting.number, phone.nodeId);
        return true;
    }

    public boolean changeUserNameByID(String newName, long nodeId) {
        if (!mConnected || newName == null || newName.length() == 0) {
            return false;
        }
        MeetingServer.Participant p = mMeeting.participant(nodeId);
        if (p == null || (p != mMe && !amIHostOrCoHost()) || (p == mMe && !mMeeting.allowRename && !amIHostOrCoHost())) {
            return false;
        }
        MeetingServer.get().rename(mMeeting.number, nodeId, newName);
        return true;
    }

    public boolean changeAttendeeNamebyJID(String newName, String jid) {
        MeetingServer.Participant p = mConnected && jid != null ? mMeeting.participantByJid(jid) : null;
        return p != null && changeUserNameByID(newName, p.nodeId);
    }

    public boolean promotePanelist(String jid) {
        MeetingServer.Participant p = mConnected && jid != null ? mMeeting.participantByJid(jid) : null;
        if (p == null || !amIHostOrCoHost() || !p.isWebinarAttendee()) {
            return false;
        }
        MeetingServer.get().setRole(mMeeting.number, p.nodeId, MeetingServer.ROLE_PANELIST);
        roleChangeResult(110);
        return true;
    }

    public boolean downgradeToAttendee(String jid) {
        MeetingServer.Participant p = mConnected && jid != null ? mMeeting.participantByJid(jid) : null;
        if (p == null || !amIHostOrCoHost() || p.role != MeetingServer.ROLE_PANELIST) {
            return false;
        }
        MeetingServer.get().setRole(mMeeting.number, p.nodeId, MeetingServer.ROLE_WEBINAR_ATTENDEE);
        roleChangeResult(111);
        return true;
    }

    /** The server's answer to a promotion (event 110) or demotion (111): 0, done. */
    private static void roleChangeResult(int event) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> ConfUI.getInstance().onConfStatusChanged2(event, 0));
    }

    /** The host key claims the host role: here it is the meeting's passcode. */
    public boolean verifyHostKey(String hostKey) {
        if (!mConnected || hostKey == null || hostKey.length() == 0 || !hostKey.equals(mMeeting.passcode)) {
            return false;
        }
        MeetingServer.get().setRole(mMeeting.number, mMe.nodeId, MeetingServer.ROLE_HOST);
        return true;
    }

    public String getMeetingTopic() {
        return mMeeting != null && mMeeting.topic != null ? mMeeting.topic : "";
    }

    public boolean setMeetingTopic(String topic) {
        if (!mConnected || !amIHostOrCoHost() || topic == null || topic.trim().length() == 0) {
            return false;
        }
        mMeeting.topic = topic;
        MeetingServer.get().meetingChanged(mMeeting.number, 41, 0);
        return true;
    }

    public boolean isPlayChimeOn() {
        return mConnected && mMeeting.playChime;
    }

    public void setPlayChimeOnOff(boolean on) {
        if (mConnected && amIHostOrCoHost()) {
            mMeeting.playChime = on;
        }
    }

    public boolean isPutOnHoldOnEntryOn() {
        return mConnected && mMeeting.waitingRoom;
    }

    public boolean setPutOnHoldOnEntry(boolean on) {
        if (!mConnected || !amIHostOrCoHost()) {
            return false;
        }
        mMeeting.waitingRoom = on;
        MeetingServer.get().meetingChanged(mMeeting.number, 27, on ? 1 : 0);
        return true;
    }

    public boolean isShareLocked() {
        return mConnected && mMeeting.shareLocked;
    }

    public boolean canUnmuteMyself() {
        return mConnected && (mMeeting.allowUnmuteSelf || amIHostOrCoHost() || !mMe.muted)
                && (!mMe.isWebinarAttendee() || mMe.canTalk);
    }

    public boolean canUnmuteMyVideo() {
        return mConnected && !mMe.isWebinarAttendee() && (!mStatus.isStartVideoDisabled() || amIHostOrCoHost());
    }

    public boolean isAskAllToUnmuteAvailable() {
        return mConnected && amIHostOrCoHost() && !mMeeting.allowUnmuteSelf;
    }

    public boolean isAllowAttendeeChat() {
        return mAllowAttendeeChat;
    }

    public boolean isAllowAskQuestionAnonymously() {
        return mAllowAnonymousQuestion;
    }

    public boolean isAllowAttendeeViewAllQuestion() {
        return mAllowViewAllQuestion;
    }

    public boolean isAllowAttendeeUpvoteQuestion() {
        return mAllowUpvoteQuestion;
    }

    public boolean isAllowAttendeeAnswerQuestion() {
        return mAllowAnswerQuestion;
    }

    public boolean isValidCallForQA() {
        return mConnected && mMeeting.webinar;
    }

    public boolean startLiveChannels(String channelInfo) {
        if (!mConnected || !amIHostOrCoHost() || channelInfo == null || channelInfo.length() == 0) {
            return false;
        }
        mLiveChannels = channelInfo;
        mStatus.setLive(true);
        ConfUI.getInstance().onConfStatusChanged2(47, 1);
        return true;
    }

    String liveChannels() {
        return mLiveChannels;
    }

    public void agreeStartRecordingDisclaimer() {
        mRecordingDisclaimerAgreed = true;
    }

    boolean isRecordingDisclaimerAgreed() {
        return mRecordingDisclaimerAgreed;
    }

    /** The meeting's end-to-end key: here derived from the meeting's id. */
    @Nullable
    public byte[] getE2EMeetingSecureKey() {
        return mConnected ? mMeeting.meetingId.getBytes(java.nio.charset.StandardCharsets.UTF_8) : null;
    }

    /** The host supplied its own keys for the end-to-end encrypted parts of the meeting (by part code). */
    public boolean handleE2EMeetingExternalSessionKeyReady(java.util.Map<String, com.belrozo.videobox.util.E2EMeetingExternalSessionKey> keys,
            boolean needConfirmProcStart) {
        // Only checks that the user is connected and that keys were given; no key is applied here,
        // whereas the engine uses the supplied keys for the encrypted parts of the meeting.
        return mConnected && keys != null && !keys.isEmpty();
    }

    public String getBindPhoneUrlForRealNameAuth() {
        return mMeeting == null || mMeeting.realNameBindPhoneUrl == null ? "" : mMeeting.realNameBindPhoneUrl;
    }

    public String getSignUpUrlForRealNameAuth() {
        return mMeeting == null || mMeeting.realNameSignUpUrl == null ? "" : mMeeting.realNameSignUpUrl;
    }

    /** The handle of the SMS verification the join waits for (real-name authentication); 0 when none. */
    public long getRealNameAuthHandle() {
        return mPendingRealName ? mPendingNumber : 0;
    }

    /**
     * The engine reports a meeting that requires real-name authentication through SMSHelper's
     * native callback, with the server's SMS countries and the verification's handle.
     */
    private void notifyNeedRealNameAuth() {
        try {
            java.lang.reflect.Method m = com.belrozo.videobox.ptapp.SMSHelper.class.getDeclaredMethod(
                    "onNeedRealNameAuthMeetingNotification", byte[].class, String.class, long.class);
            m.setAccessible(true);
            m.invoke(com.belrozo.videobox.ptapp.SMSHelper.getInstance(), MeetingServer.get().realNameSmsCountries(),
                    mContext.getRealNameAuthPrivacyURL(), getRealNameAuthHandle());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A problem report; kept with the meeting's records on the server side. */
    public boolean reportIssue(int issues, String message, long[] userIds, String[] imagePaths) {
        if (!mConnected || !amIHostOrCoHost() || userIds == null || userIds.length == 0) {
            return false;
        }
        // imagePaths is ignored in this stub: only the issues, message and user ids reach the
        // server, whereas the engine sends the images with the report.
        MeetingServer.get().report(mMeeting.number, mMe.nodeId, issues, message, userIds);
        return true;
    }

    public boolean sendEmojiReaction(int reactionType, int skinTone) {
        if (!mConnected || reactionType < 1 || reactionType > 6) {
            return false;
        }
        MeetingServer.get().sendReaction(mMeeting.number, mMe.nodeId, reactionType, skinTone);
        return true;
    }

    public boolean sendEmojiReaction(String unicode) {
        // Sends nothing: a reaction given as a string only reports success while connected and the
        // string is not null, whereas the engine sends it to the meeting.
        return mConnected && unicode != null;
    }

    // ------------------------------------------------------------------
    // Chat
    // ------------------------------------------------------------------

    /** receiver: 0 everyone, 1 all panelists, 4 the waiting room, otherwise a user's node id. */
    public boolean sendChatMessageTo(long receiver, String content, boolean toPanelists, boolean toWaitingRoom,
            int extra) {
        if (!mConnected || content == null || content.length() == 0) {
            return false;
        }
        if (mContext.isChatOff() && !amIHostOrCoHost()) {
            return false;
        }
        long to = toPanelists && receiver == 0 ? 1 : (toWaitingRoom && receiver == 0 ? 4 : receiver);
        if (to > 4 && mMeeting.participant(to) == null) {
            return false;
        }
        MeetingServer.get().sendChat(mMeeting.number, mMe.nodeId, to, content);
        return true;
    }

    public boolean sendXmppChatToAllPanelists(String content) {
        return sendChatMessageTo(1, content, true, false, 0);
    }

    public boolean sendXmppChatToIndividual(String content, String jid, boolean isPrivate) {
        MeetingServer.Participant p = mConnected && jid != null ? mMeeting.participantByJid(jid) : null;
        return p != null && sendChatMessageTo(p.nodeId, content, false, false, 0);
    }

    private List<MeetingServer.ChatMessage> myChat() {
        List<MeetingServer.ChatMessage> list = new ArrayList<>();
        if (mConnected) {
            for (MeetingServer.ChatMessage m : mMeeting.chat) {
                if (m.receiverNodeId <= 4 || m.receiverNodeId == mMe.nodeId || m.senderNodeId == mMe.nodeId) {
                    list.add(m);
                }
            }
        }
        return list;
    }

    public int getChatMessageCount() {
        return myChat().size();
    }

    @Nullable
    public ConfAppProtos.ChatMessage getChatMessageAt(int index) {
        List<MeetingServer.ChatMessage> list = myChat();
        if (index < 0 || index >= list.size()) {
            return null;
        }
        return ConfChatMessage.toProto(list.get(index));
    }

    @Nullable
    public ConfChatMessage getChatMessageItemByID(String id) {
        for (MeetingServer.ChatMessage m : myChat()) {
            if (m.id.equals(id)) {
                return new ConfChatMessage(this, m);
            }
        }
        return null;
    }

    public boolean setChatMessageAsReaded(String id) {
        for (MeetingServer.ChatMessage m : myChat()) {
            if (m.id.equals(id)) {
                m.read = true;
                return true;
            }
        }
        return false;
    }

    public int getUnreadCount() {
        return getUnreadChatMessageIndexes().length;
    }

    @NonNull
    public int[] getUnreadChatMessageIndexes() {
        List<MeetingServer.ChatMessage> list = myChat();
        List<Integer> idx = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).read && list.get(i).senderNodeId != mMe.nodeId) {
                idx.add(i);
            }
        }
        int[] out = new int[idx.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = idx.get(i);
        }
        return out;
    }

    /** Ids of the unread messages this user got from nodeId (privately, or all when includePublic). */
    @NonNull
    public String[] getUnreadChatMessagesByUser(long nodeId, boolean includePublic) {
        List<String> ids = new ArrayList<>();
        for (MeetingServer.ChatMessage m : myChat()) {
            if (!m.read && m.senderNodeId == nodeId && (includePublic || m.receiverNodeId == mMe.nodeId)) {
                ids.add(m.id);
            }
        }
        return ids.toArray(new String[0]);
    }

    // ------------------------------------------------------------------
    // MeetingServer.Client: what the server reports
    // ------------------------------------------------------------------

    @Override
    public void onParticipantJoined(MeetingServer.Meeting meeting, MeetingServer.Participant p) {
        if (meeting != mMeeting) {
            return;
        }
        if (p.isWebinarAttendee()) {
            ZoomQAUI.getInstance().onUserAdded(p.jid);
            return;
        }
        List<Long> ids = new ArrayList<>();
        ids.add(p.nodeId);
        if (p.waiting) {
            ConfUI.getInstance().onUserEvent(2, p.nodeId, 0);
            SdkConfInjectorNative.batchUserStatus(42, p.nodeId, 0);
        } else {
            ConfUI.getInstance().onBatchUserEvent(0, ids);
        }
    }

    @Override
    public void onParticipantLeft(MeetingServer.Meeting meeting, MeetingServer.Participant p) {
        if (meeting != mMeeting) {
            return;
        }
        if (p.isWebinarAttendee()) {
            ZoomQAUI.getInstance().onUserRemoved(p.jid);
            return;
        }
        List<Long> ids = new ArrayList<>();
        ids.add(p.nodeId);
        ConfUI.getInstance().onBatchUserEvent(1, ids);
    }

    @Override
    public void onParticipantChanged(MeetingServer.Meeting meeting, MeetingServer.Participant p, int what, int value) {
        if (meeting != mMeeting) {
            return;
        }
        ConfUI ui = ConfUI.getInstance();
        boolean self = p == mMe;
        switch (what) {
            case 9: {
                int status = 0;
                if (self && p.muted && !mAudio.isMutedBySelf()) {
                    status = 5;
                }
                mAudio.onMyMuteChanged(self, p.muted);
                ui.onUserStatusChanged(9, p.nodeId, status);
                SdkConfInjectorNative.batchUserStatus(9, p.nodeId, status);
                break;
            }
            case 36:
            case 37:
                if (p.isWebinarAttendee()) {
                    if (what == 36) {
                        ZoomQAUI.getInstance().onWebinarAttendeeRaisedHand(p.nodeId);
                    } else {
                        ZoomQAUI.getInstance().onWebinarAttendeeLowerHand(p.nodeId);
                    }
                } else {
                    ui.onUserStatusChanged(what, p.nodeId, value);
                }
                break;
            case 42:
            case 43:
                if (self) {
                    List<Long> ids = presentIds();
                    ui.onConfSilentModeChangedNotification(what == 42, ids, what == 43);
                    SdkConfInjectorNative.silentModeChanged(what == 42, ids, true);
                    ui.onConfStatusChanged2(39, what == 42 ? 1 : 0);
                } else {
                    ui.onUserEvent(2, p.nodeId, 0);
                    SdkConfInjectorNative.batchUserStatus(what, p.nodeId, 0);
                }
                break;
            case MeetingServer.ATTENTION_CHANGED:
                ui.onUserEvent(2, p.nodeId, 0);
                break;
            case 2:
                if (self) {
                    mViewOnly = p.isWebinarAttendee();
                    ui.onConfStatusChanged(p.role == MeetingServer.ROLE_PANELIST ? 17 : 18);
                } else {
                    List<Long> ids = new ArrayList<>();
                    ids.add(p.nodeId);
                    ui.onBatchUserEvent(p.isWebinarAttendee() ? 1 : 0, ids);
                }
                break;
            default:
                ui.onUserStatusChanged(what, p.nodeId, value);
                break;
        }
    }

    @Override
    public void onChatMessage(MeetingServer.Meeting meeting, MeetingServer.ChatMessage m) {
        // Those held in the waiting room get only the messages to the waiting room.
        if (meeting != mMeeting || mMe.waiting && m.receiverNodeId != 4) {
            return;
        }
        ConfUI.getInstance().onChatMessageReceived(m.id, m.senderNodeId, m.senderName, m.receiverNodeId,
                m.receiverName, m.text, m.time);
    }

    @Override
    public void onRoomsChanged(MeetingServer.Meeting meeting) {
        if (meeting != mMeeting) {
            return;
        }
        mBO.onRoomsChanged();
    }

    @Override
    public void onReaction(MeetingServer.Meeting meeting, MeetingServer.Participant p, int reactionType, int skinTone) {
        if (meeting != mMeeting) {
            return;
        }
        ConfUI.getInstance().onEmojiReactionReceived(p.nodeId, reactionType, skinTone);
    }

    @Override
    public void onQuestion(MeetingServer.Meeting meeting, MeetingServer.Question q, MeetingServer.Answer a) {
        if (meeting != mMeeting) {
            return;
        }
        mQA.onServerQuestion(q, a);
    }

    @Override
    public void onShareChanged(MeetingServer.Meeting meeting, long sharingNodeId) {
        if (meeting != mMeeting) {
            return;
        }
        mShare.onServerShare(sharingNodeId);
    }

    @Override
    public void onRecordingChanged(MeetingServer.Meeting meeting) {
        if (meeting != mMeeting) {
            return;
        }
        boolean started = meeting.recordingNodeId != 0 && mRecorderNodeId != meeting.recordingNodeId;
        mRecorderNodeId = meeting.recordingNodeId;
        ConfUI.getInstance().onConfStatusChanged2(79, meeting.recordingNodeId != 0 ? 1 : 0);
        if (meeting.recordingNodeId != 0) {
            ConfUI.getInstance().onUserStatusChanged(20, meeting.recordingNodeId, 1);
        }
        // 80: the meeting is now recorded by someone else; the user is asked to consent.
        if (started && meeting.recordingNodeId != mMe.nodeId) {
            ConfUI.getInstance().onConfStatusChanged2(80, 0);
        }
    }

    @Override
    public void onMeetingChanged(MeetingServer.Meeting meeting, int what, long value) {
        if (meeting != mMeeting) {
            return;
        }
        ConfUI ui = ConfUI.getInstance();
        if (what == -51 || what == -24) {
            if (value == mMe.nodeId) {
                ui.onUserStatusChanged(-what, value, 0);
                if (what == -51) {
                    SdkConfInjectorNative.batchUserStatus(9, value, 7);
                }
            }
        } else if (what == -50) {
            ui.onUserStatusChanged(51, mMe.nodeId, 0);
            SdkConfInjectorNative.batchUserStatus(9, mMe.nodeId, 8);
        } else if (what == -38) {
            ui.onUserStatusChanged(38, value, 0);
        } else if (what == -28 || what == -29) {
            ui.onUserStatusChanged(-what, value, 0);
            SDKMeetingEventSinkUI.getInstance().onAttendeeCanTalkStatusChanged(value, what == -28, false);
        } else if (what == 120) {
            ZoomQAUI.getInstance().onRefreshQAUI();
        } else if (what == 113) {
            SDKMeetingEventSinkUI.getInstance().onAllowDisallowStartVideoNotification(value == 0);
        } else {
            ui.onConfStatusChanged2(what, value);
        }
        if (what == 41 && mConnected) {
            // The topic changed: the account side's meeting item follows.
            setConfStatus(13, meeting.number);
        }
    }

    @Override
    public void onHostJoined(MeetingServer.Meeting meeting, MeetingServer.Participant p) {
        if (meeting == mMeeting && p == mMe && !mConnected) {
            enter(p);
        }
    }

    @Override
    public void onMeetingEnded(MeetingServer.Meeting meeting, int reason) {
        if (meeting != mMeeting || !mConnected) {
            return;
        }
        // 1: the host ended it; 0: this user was removed (leave reason 49).
        disconnect(reason == 0 ? 49 : 8);
    }
}
