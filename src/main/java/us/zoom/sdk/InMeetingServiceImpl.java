/*
 * Implements the in-meeting service facade. It creates one controller per meeting feature on first
 * request, answers state queries and performs host actions by reading conference state from
 * ConfMgr and issuing numbered conference or user commands, and relays engine events to registered
 * InMeetingServiceListener objects. The constructor registers an anonymous listener with
 * SdkConfUIBridge; most of its callbacks repost work to the main thread through MainThreadPoster,
 * where private notify methods filter events for silent mode, view-only webinars and breakout
 * rooms before fanning them out to every listener. Several host and hand-raising actions share
 * lastActionTime, so a second such call within 500 ms of one that got through is rejected.
 */
package us.zoom.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.belrozo.videobox.PListActivity;
import com.belrozo.videobox.SimpleInMeetingActivity;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.SDKConfContext;
import com.belrozo.videobox.confapp.SdkConfUIBridge;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.ZoomRaiseHandInWebinar;
import com.belrozo.videobox.confapp.bo.BOUtil;
import com.belrozo.videobox.confapp.qa.ZoomQABuddy;
import com.belrozo.videobox.confapp.qa.ZoomQAComponent;
import com.belrozo.videobox.fragment.meeting.qa.QAFragment;
import com.belrozo.videobox.fragment.meeting.qa.ViewOnlyQAFragment;
import com.belrozo.videobox.dataregion.MeetingUtils;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.sdk.MainThreadPoster;
import com.belrozo.videobox.sdk.MeetingUiHelper;
import com.belrozo.videobox.sdk.SdkUiState;
import com.belrozo.videobox.util.E2EMeetingExternalSessionKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

final class InMeetingServiceImpl implements InMeetingService {

    /**
     * Built from the interface's simple name rather than this class's, and used only as the tag
     * for the log line in notifyMeetingFail.
     */
    private final String logTag = InMeetingService.class.getSimpleName();

    /**
     * Each controller field stays null until its getter is first called; releaseUiBridges touches
     * only boController and interpretationController, and only when they have already been
     * created.
     */
    private InMeetingAudioController audioController;
    private InMeetingVideoController videoController;
    private InMeetingShareController shareController;
    private InMeetingChatController chatController;
    private InMeetingCloudRecordController cloudRecordController;
    private InMeetingAnnotationController annotationController;
    private InMeetingQAController qaController;
    private InMeetingWaitingRoomController waitingRoomController;
    private InMeetingRemoteController remoteController;
    private InMeetingLiveStreamController liveStreamController;
    private InMeetingWebinarController webinarController;
    private InMeetingBOController boController;
    private InMeetingInterpretationController interpretationController;

    /**
     * Holds the registered service listeners. Every notify method casts each entry to
     * InMeetingServiceListener, and addListener only accepts that type.
     */
    private ListenerList listeners = new ListenerList();
    /**
     * Handed to listeners in the password or display-name, webinar registration and
     * close-other-meeting callbacks, so the listener has an object to answer the request with.
     */
    private InMeetingEventHandler eventHandler = new MeetingEventHandlerImpl();

    /**
     * Throttle shared by allowParticipantsToRename, allowParticipantsToUnmuteSelf, reclaimHost,
     * raiseMyHand, lowerHand and lowerAllHands. It is written only after a call passes its
     * permission checks, so one accepted action also blocks a different action for the next 500
     * ms.
     */
    private long lastActionTime = 0;

    /**
     * Receives engine callbacks from SdkConfUIBridge once the constructor registers it. Except for
     * the silent-mode callback, each override wraps its work in a Runnable posted to the main
     * thread, so listener callbacks and the ConfMgr reads they make happen there. The boolean
     * overrides return true as soon as the work is posted.
     */
    private SdkConfUIBridge.ISDKConfUIListener confUIListener = new SdkConfUIBridge.SimpleSDKConfUIListener() {

        @Override
        public final boolean onConfStatusChanged(final int event) {
            // Every status event is forwarded, and notifySecureKey ignores all of them except type
            // 11.
            MainThreadPoster.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    notifySecureKey(event);
                }
            });
            return true;
        }

        @Override
        public final boolean onConfStatusChanged2(final int event, final long status) {
            MainThreadPoster.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // Event 1 first clears the UI delegate, notification handle and controller
                    // events, and only then lets notifyConfEvent deliver onMeetingLeaveComplete,
                    // so listeners hear about the leave after those bridges are already detached.
                    if (event == 1) {
                        releaseUiBridges();
                    }
                    notifyConfEvent(event, status);
                }
            });

            return true;
        }

        @Override
        public boolean onUserStatusChanged(final int type, final long userId, final int extraData) {
            MainThreadPoster.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // Avoid notify users after conf's been destroyed.
                    if (!MeetingUtil.isConfAvailable(false)) {
                        return;
                    }
                    notifyUserEvent(type, userId);
                }
            });
            return true;
        }

        @Override
        public final boolean onUserEvent(final int event, final long userId, final int extraData) {
            MainThreadPoster.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // Checks availability again when the Runnable runs, since the conference may
                    // have gone away between the callback and the main-thread turn.
                    if (!MeetingUtil.isConfAvailable(true)) {
                        return;
                    }
                    notifyUserUpdated(event, userId);
                }
            });
            return true;
        }

        @Override
        public final boolean onUserJoinEvent(final List<Long> userList) {
            MainThreadPoster.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // removeBOUsers edits the list in place before the empty check, so a batch
                    // made up only of users inside breakout rooms produces no join callback at
                    // all.
                    removeBOUsers(userList);
                    if (userList.isEmpty()) {
                        return;
                    }
                    if (!MeetingUtil.isConfAvailable(true)) {
                        return;
                    }
                    // Type 0 selects onMeetingUserJoin in notifyUserJoinLeave; the leave handler
                    // below passes 1 for onMeetingUserLeave.
                    notifyUserJoinLeave(0, userList);
                }
            });
            return true;
        }

        @Override
        public final boolean onUserLeftEvent(final List<Long> userList) {
            MainThreadPoster.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    removeBOUsers(userList);
                    if (userList.isEmpty()) {
                        return;
                    }
                    if (!MeetingUtil.isConfAvailable(true)) {
                        return;
                    }
                    notifyUserJoinLeave(1, userList);
                }
            });
            return true;
        }

        @Override
        public void onConfSilentModeChangedNotification(boolean isSilent, List<Long> arrRaisedHandUsers, boolean isUpgradeEvent) {
            // Runs directly on the calling thread, not through MainThreadPoster. Entering silent
            // mode reports the raised-hand users as leaving and leaving it reports them as
            // joining; a null or empty list makes notifyUserJoinLeave return without any callback.
            if (isSilent) {
                notifyUserJoinLeave(1, arrRaisedHandUsers);
            } else {
                notifyUserJoinLeave(0, arrRaisedHandUsers);
            }

            // Only upgrade events raise onSilentModeChanged here; notifyConfEvent also raises it
            // for conf event 39, with status 1 meaning silent.
            if (isUpgradeEvent) {
                IListener[] listeners = InMeetingServiceImpl.this.listeners.getAll();
                if (listeners != null) {
                    for (IListener l : listeners) {
                        ((InMeetingServiceListener) l).onSilentModeChanged(isSilent);
                    }
                }
            }
        }

        @Override
        public void onJoinConfConfirmMeetingInfo(boolean isUserLoginWithEmail, boolean isNeedPassword, boolean isNeedwebinarRegister) {
            MainThreadPoster.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // notifyPasswordOrNameNeeded turns these three flags into at most one
                    // onMeetingNeedPasswordOrDisplayName call per listener; see the table there.
                    notifyPasswordOrNameNeeded(isUserLoginWithEmail, isNeedPassword, isNeedwebinarRegister);
                }
            });
        }

        @Override
        public void onJoinConfConfirmPasswordValidateResult(boolean bSucess, boolean isRealName) {
            MainThreadPoster.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // Only a failed validation reaches listeners, as a renewed password request; a
                    // successful one produces no callback.
                    notifyPasswordNeeded(bSucess);
                }
            });
        }

        @Override
        public void onJoinConfConfirmMeetingStatus(boolean isRealName, boolean isWebinar) {
            MainThreadPoster.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // The two flags arrive in notifyDisplayNameNeeded under different parameter
                    // names, but keep this order: the first must be true and the second false for
                    // a name request to go out.
                    notifyDisplayNameNeeded(isRealName, isWebinar);
                }
            });
        }

        @Override
        public void onWebinarNeedRegister(boolean isNeedPanelistRegister) {
            MainThreadPoster.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    notifyWebinarRegister(isNeedPanelistRegister);
                }
            });
        }

        @Override
        public final boolean onChatMessageReceived(String msgId, long senderID, final String sendName, long receiverID, final String receiverName, final String content, final long timeStamp) {
            MainThreadPoster.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // Messages arriving when there is no connected conference or no local user
                    // object are dropped silently.
                    ConfMgr confController = ConfMgr.getInstance();
                    if (confController == null || !confController.isConfConnected() || null == confController.getMyself()) {
                        return;
                    }
                    // Receiver id 4 marks a waiting-room message. Such a message is delivered only
                    // if the meeting is in silent mode or waiting-room chat is allowed.
                    boolean isFromWaitingRoom = (receiverID == 4);
                    if (isFromWaitingRoom && !MeetingUtil.isInSilentMode() && !MeetingUtil.isWaitingRoomChatAllowed()) {
                        return;
                    }

                    // In a webinar, host and co-host see all messages; others only see messages
                    // to everyone, to all panelists (panelists only) or to themselves.
                    if (MeetingUtil.isWebinarConf()) {
                        InMeetingUserInfo userMe = getMyUserInfo();
                        if (userMe == null) {
                            return;
                        }

                        // The role comes from getMyUserInfo, which falls back to the QA buddy when
                        // there is no local CmmUser, so attendees without a video user still get a
                        // role here.
                        InMeetingUserInfo.InMeetingUserRole myRole = userMe.getInMeetingUserRole();
                        boolean isMeHostOrCoHost = (myRole == InMeetingUserInfo.InMeetingUserRole.USERROLE_HOST
                                || myRole == InMeetingUserInfo.InMeetingUserRole.USERROLE_COHOST);
                        boolean isMePanelist = (myRole == InMeetingUserInfo.InMeetingUserRole.USERROLE_PANELIST);

                        // Example: an attendee with user id 16778240 sees messages addressed to 0
                        // or to 16778240 but not one addressed to 1; a panelist also sees 1, and a
                        // host or co-host sees every receiver.
                        boolean isVisibleToMe = isMeHostOrCoHost || receiverID == 0
                                || (receiverID == 1 && isMePanelist)
                                || receiverID == userMe.getUserId();
                        if (!isVisibleToMe) {
                            return;
                        }
                    }
                    InMeetingServiceImpl.this.notifyChatMessage(msgId, senderID, sendName, receiverID, receiverName, content, timeStamp);
                }
            });
            return true;
        }

        @Override
        public void onDeviceStatusChanged(int eventType, int result) {
            MainThreadPoster.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // notifyMicrophoneError acts only on device type 1 with error 10 or 2; every
                    // other pair is posted but ends in no callback.
                    InMeetingServiceImpl.this.notifyMicrophoneError(eventType, result);
                }
            });
        }

        @Override
        public void onAudioSourceTypeChanged(int sourceType) {
            MainThreadPoster.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    InMeetingServiceImpl.this.notifyAudioSourceType(sourceType);
                }
            });
        }

        @Override
        public void OnBatchUserStatusChangedNotification(int eventType, long userId, int status) {
            MainThreadPoster.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // notifyAudioStatus ignores every event type except 9, so other batch status
                    // changes stop there.
                    InMeetingServiceImpl.this.notifyAudioStatus(eventType, userId, status);
                }
            });
        }

        @Override
        public void onWebinarAttendeeRaisedHand(long userID) {
            MainThreadPoster.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // Webinar hand events go straight to notifyHandStatus with the id as received,
                    // skipping the silent-mode, view-only and node-id filters that notifyUserEvent
                    // applies to meeting hand events.
                    InMeetingServiceImpl.this.notifyHandStatus(userID, true);
                }
            });
        }

        @Override
        public void onWebinarAttendeeLowerHand(long userID) {
            MainThreadPoster.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    InMeetingServiceImpl.this.notifyHandStatus(userID, false);
                }
            });
        }
    };

    /**
     * Listener contract with one callback before and one after a camera switch.
     */
    public interface ISwitchCameraListener extends IListener {
        void beforeSwitchCamera();
        void afterSwitchCamera();
    }

    /**
     * Registration happens once per instance, so each bridge event is seen by this instance from
     * construction on.
     */
    public InMeetingServiceImpl() {
        SdkConfUIBridge.getInstance().addListener(confUIListener);
    }

    @Override
    public void addListener(InMeetingServiceListener listener) {
        // Listeners are called in the order ListenerList.getAll returns them, on the main thread
        // for every posted callback.
        listeners.add(listener);
    }

    @Override
    public void removeListener(InMeetingServiceListener listener) {
        listeners.remove(listener);
    }

    /**
     * This getter and the ones below share one pattern: the controller is created on first call,
     * cached in its field and returned unchanged afterwards, even across meetings, because
     * releaseUiBridges does not null the fields.
     */
    @Override
    public InMeetingAudioController getInMeetingAudioController() {
        if (audioController == null) {
            audioController = new InMeetingAudioControllerImpl();
        }
        return audioController;
    }

    @Override
    public InMeetingVideoController getInMeetingVideoController() {
        if (videoController == null) {
            videoController = new InMeetingVideoControllerImpl();
        }
        return videoController;
    }

    @Override
    public InMeetingShareController getInMeetingShareController() {
        if (shareController == null) {
            shareController = new InMeetingShareControllerImpl();
        }
        return shareController;
    }

    @Override
    public InMeetingChatController getInMeetingChatController() {
        if(chatController == null) {
            chatController = new MeetingChatControllerImpl();
        }
        return chatController;
    }

    @Override
    public InMeetingAnnotationController getInMeetingAnnotationController() {
        if (annotationController == null) {
            annotationController = new InMeetingAnnotationControllerImpl();
        }
        return annotationController;
    }

    @Override
    public InMeetingCloudRecordController getInMeetingCloudRecordController() {
        if (cloudRecordController == null) {
            cloudRecordController = new CloudRecordControllerImpl();
        }
        return cloudRecordController;
    }

    @Override
    public InMeetingQAController getInMeetingQAController() {
        if (qaController == null) {
            qaController = new QAControllerImpl();
        }
        return qaController;
    }

    @Override
    public InMeetingWaitingRoomController getInMeetingWaitingRoomController() {
        if (waitingRoomController == null) {
            waitingRoomController = new InMeetingWaitingRoomControllerImpl();
        }
        return waitingRoomController;
    }

    @Override
    public InMeetingRemoteController getInMeetingRemoteController() {
        if (remoteController == null) {
            remoteController = new RemoteControllerImpl();
        }
        return remoteController;
    }

    @Override
    public InMeetingLiveStreamController getInMeetingLiveStreamController() {
        if (liveStreamController == null) {
            liveStreamController = new LiveStreamControllerImpl();
        }
        return liveStreamController;
    }

    @Override
    public InMeetingWebinarController getInMeetingWebinarController() {
        if (webinarController == null) {
            webinarController = new InMeetingWebinarControllerImpl();
        }
        return webinarController;
    }

    @Override
    public InMeetingBOController getInMeetingBOController() {
        if(boController == null){
            boController = new InMeetingBOControllerImpl();
        }
        return boController;
    }

    @Override
    public InMeetingInterpretationController getInMeetingInterpretationController() {
        if (interpretationController == null) {
            interpretationController = new InterpretationControllerImpl();
        }
        return interpretationController;
    }

    @Override
    public boolean isMeetingConnected() {
        // Unlike most queries here there is no isConfAvailable guard; the answer comes straight
        // from ConfMgr.
        return (ConfMgr.getInstance().isConfConnected());
    }

    @Override
    public boolean isMeetingLocked() {
        // Returns false both when no conference is available and when the status object is
        // missing, so callers cannot tell those cases from an unlocked meeting.
        if (!MeetingUtil.isConfAvailable(true)) {
            return false;
        }
        boolean isLock = false;
        CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatusObj();
        if (null != confStatus && confStatus.isConfLocked()) {
            isLock = true;
        }
        return isLock;
    }

    @Override
    public MobileRTCSDKError lockMeeting(boolean isLock) {
        if (!MeetingUtil.isConfAvailable(true)) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }

        CmmUser myself = ConfMgr.getInstance().getMyself();
        if (myself == null) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }

        // Only host or co-host may lock; a missing local user was already reported as wrong usage
        // above.
        if (!myself.isHost() && !myself.isCoHost()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }

        // Asking for the current state is reported as success without sending a command, for
        // example lockMeeting(true) on an already locked meeting.
        if (isMeetingLocked() == isLock) {
            return MobileRTCSDKError.SDKERR_SUCCESS;
        }

        // Command 58 is sent to lock and 59 to unlock; success only reflects what handleConfCmd
        // returned.
        boolean result = ConfMgr.getInstance().handleConfCmd(isLock ? 58 : 59);
        if (result) {
            return MobileRTCSDKError.SDKERR_SUCCESS;
        } else {
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
    }

    @Override
    public int getInMeetingUserCount() {
        if (!MeetingUtil.isConfAvailable(true)) {
            return 0;
        }
        // Counts through getInMeetingUserList, so a view-only webinar counts at most one user and
        // users inside breakout rooms are excluded when the main session filters them.
        List<Long> userList = getInMeetingUserList();
        if (userList != null) {
            return userList.size();
        }
        return 0;
    }

    @Override
    public MobileRTCSDKError changeName(String newName, long userId) {
        if (!MeetingUtil.isConfAvailable(true)) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        CmmUser myself = ConfMgr.getInstance().getMyself();
        if (myself == null) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }

        // When participant renaming is turned off only host or co-host may rename anyone,
        // themselves included.
        if (!isParticipantsRenameAllowed() && !myself.isHostCoHost()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }

        // Renaming another user always needs host or co-host, even when participant renaming is
        // on. Example: an attendee may rename only their own id, and only if renaming is allowed.
        if (!isMyself(userId) && !(myself.isHost() || myself.isCoHost())) {
            // this privilege can only be used by host/CoHost.
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }

        // In a webinar, a target with no CmmUser or with a view-only CmmUser is renamed through
        // the JID of its QA buddy. If no buddy exists for that id, the code falls through to the
        // node-id rename below.
        if (MeetingUtil.isWebinarConf()) {
            // webinar attendees without a video user are renamed through their QA buddy JID
            CmmUser user = ConfMgr.getInstance().getUserById(userId);
            if (user == null || user.isViewOnlyUser()) {
                ZoomQABuddy buddy = ConfMgr.getInstance().getQAComponent().getBuddyByNodeID(userId);
                if (buddy != null) {
                    if(ConfMgr.getInstance().changeAttendeeNamebyJID(newName, buddy.getJID())) {
                        return MobileRTCSDKError.SDKERR_SUCCESS;
                    } else {
                        return MobileRTCSDKError.SDKERR_OTHER_ERROR;
                    }
                }
            }
        }
        // The normal path renames by node id and maps the engine's boolean straight to success or
        // other error.
        if (ConfMgr.getInstance().changeUserNameByID(newName, userId)) {
            return MobileRTCSDKError.SDKERR_SUCCESS;
        } else {
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
    }

    @Override
    public MobileRTCSDKError allowParticipantsToRename(boolean allowRename) {
        if (!MeetingUtil.isConfAvailable(true)) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        long now = System.currentTimeMillis();
        // Throttle shared with other actions: after an accepted action at t=1000 ms, a call at
        // t=1400 gives 400, which is at most 500 and is rejected; a call at t=1501 passes.
        if ((now - lastActionTime) <= 500) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        CmmUser myself = ConfMgr.getInstance().getMyself();
        if (myself == null) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (!(myself.isHost() || myself.isCoHost() || myself.isBOModerator())) {
            // this privilege can only be used by host, co-host or breakout moderator
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        // Command 91 allows participants to rename themselves and 94 disallows it.
        int confCmd = allowRename ? 91
                : 94;

        // The timestamp is written before the command runs, so even a command that fails starts a
        // new 500 ms window.
        lastActionTime = now;
        boolean result = ConfMgr.getInstance().handleConfCmd(confCmd);
        if (result) {
            return MobileRTCSDKError.SDKERR_SUCCESS;
        } else {
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
    }

    @Override
    public boolean isParticipantsRenameAllowed() {
        if (!MeetingUtil.isConfAvailable(true)) {
            return false;
        }

        CmmConfStatus status = ConfMgr.getInstance().getConfStatusObj();
        if (status == null) {
            return false;
        }
        return status.isAllowParticipantRename();
    }

    @Override
    public MobileRTCSDKError allowParticipantsToUnmuteSelf(boolean allowUnmute) {
        if (!MeetingUtil.isConfAvailable(true)) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        long now = System.currentTimeMillis();
        if ((now - lastActionTime) <= 500) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }

        CmmUser myself = ConfMgr.getInstance().getMyself();
        if (myself == null) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }

        if (!(myself.isHost() || myself.isCoHost() || myself.isBOModerator())) {
            // this privilege can only be used by host, co-host or breakout moderator
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }

        // Command 88 allows participants to unmute themselves and 89 disallows it; the throttle
        // and permission checks match allowParticipantsToRename.
        int confCmd = allowUnmute ? 88
                : 89;

        lastActionTime = now;
        boolean result = ConfMgr.getInstance().handleConfCmd(confCmd);
        if (result) {
            return MobileRTCSDKError.SDKERR_SUCCESS;
        } else {
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
    }

    @Override
    public List<Long> getInMeetingUserList() {
        if (!MeetingUtil.isConfAvailable(true)) {
            return null;
        }

        // Returns null when no conference is available but a list, possibly empty, otherwise.
        List<Long> list = new ArrayList<>();
        // A view-only webinar user sees only themselves: the list holds their own id when it is
        // positive and is empty when getMyUserID returns 0.
        if (MeetingUtil.isWebinarViewOnly()) {
            long myUserId = getMyUserID();
            if (myUserId > 0) {
                list.add(myUserId);
            }
            return list;
        }
        // The list from the bridge is filtered in place by removeBOUsers, so it must be a mutable
        // list; the same object is returned.
        List<Long> userList = SdkConfUIBridge.getInstance().getUserList();
        removeBOUsers(userList);
        return userList;
    }

    @Override
    public long getMyUserID() {
        if (!MeetingUtil.isConfAvailable(false)) {
            return 0;
        }
        long userId = 0;

        // A local CmmUser gives its node id. Without one, a webinar attendee's id is looked up
        // from the QA component by their own JID, and 0 is returned when neither source exists.
        CmmUser myself = ConfMgr.getInstance().getMyself();
        if (myself != null) {
            userId = myself.getNodeId();
        } else if (isWebinarMeeting()) {
            ZoomQAComponent qaComponent = ConfMgr.getInstance().getQAComponent();
            if (qaComponent != null) {
                userId = qaComponent.getUserNodeIDByJID(qaComponent.getMyJID());
            }
        }
        return userId;
    }

    @Override
    public long getParticipantId() {
        if (!MeetingUtil.isConfAvailable(false)) {
            return 0;
        }
        long userId = 0;

        CmmUser myself = ConfMgr.getInstance().getMyself();
        if (myself != null) {
            // Returns the attendee id rather than the node id that getMyUserID returns, and 0 when
            // there is no local CmmUser; there is no webinar fallback here.
            userId = myself.getAttendeeID();
        }
        return userId;
    }

    @Override
    public InMeetingUserInfo getMyUserInfo() {
        if (!MeetingUtil.isConfAvailable(false)) {
            return null;
        }

        InMeetingUserInfo userInfo = null;
        CmmUser myself = ConfMgr.getInstance().getMyself();
        if (myself != null) {
            // Same lookup order as getMyUserID: the CmmUser first, then in a webinar the QA buddy
            // found by the local JID, otherwise null.
            userInfo = MeetingUtil.toInMeetingUserInfo(myself);
        } else if (isWebinarMeeting()) {
            ZoomQAComponent qaComponent = ConfMgr.getInstance().getQAComponent();
            if (qaComponent != null) {
                ZoomQABuddy buddy = qaComponent.getBuddyByID(qaComponent.getMyJID());
                if (buddy != null) {
                    userInfo = MeetingUtil.toInMeetingUserInfo(buddy);
                }
            }
        }
        return userInfo;
    }

    @Override
    public InMeetingUserInfo getUserInfoById(long userId) {
        if (!MeetingUtil.isConfAvailable(true)) {
            return null;
        }
        // View-only webinar users get null for every id, their own included; getMyUserInfo still
        // answers for them.
        if (MeetingUtil.isWebinarViewOnly()) {
            return null;
        }

        InMeetingUserInfo userInfo = null;
        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        if (user != null) {
            userInfo = MeetingUtil.toInMeetingUserInfo(user);
        } else if (isWebinarMeeting()) {
            ZoomQAComponent qaComponent = ConfMgr.getInstance().getQAComponent();
            if (qaComponent != null) {
                ZoomQABuddy buddy = qaComponent.getBuddyByNodeID(userId);
                if (buddy != null) {
                    userInfo = MeetingUtil.toInMeetingUserInfo(buddy);
                }
            }
        }
        return userInfo;
    }

    @Override
    public MobileRTCSDKError makeHost(long userId) {
        if (!MeetingUtil.isConfAvailable(true)) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }

        CmmUser myself = ConfMgr.getInstance().getMyself();
        if (myself == null) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }

        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        if (user == null) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }

        // Refused with no permission when the target is the caller, the caller is neither host nor
        // co-host, or the target is flagged as a no-host user.
        if (isMyself(userId) || (!(myself.isHost() || myself.isCoHost())) || user.isNoHostUser()) {
            // it can not make yourself as the host.
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }

        // Command 31 hands host to the target id; reclaimHost sends the same command with the
        // caller's own node id.
        boolean result = ConfMgr.getInstance().handleUserCmd(31, userId);
        if (result) {
            return MobileRTCSDKError.SDKERR_SUCCESS;
        } else {
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
    }

    @Override
    public boolean canReclaimHost() {
        if (!MeetingUtil.isConfAvailable(true)) {
            return false;
        }
        CmmUser myself = ConfMgr.getInstance().getMyself();
        if (myself == null) {
            return false;
        }

        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        boolean bIAmTheOriginalHost = false;
        if (confContext != null) {
            bIAmTheOriginalHost = confContext.getOrginalHost();
        }
        // Only the original host can reclaim, and the test depends on where they are. Outside a
        // breakout room it is true when they are not currently host; inside one it is true when
        // they are not the breakout controller. Example: an original host who handed host away and
        // sits in the main session gets true.
        boolean isInBO = MeetingUtils.isInBOMeeting();
        if (bIAmTheOriginalHost) {
            if ((!isInBO && !myself.isHost())
                    || (isInBO && !BOUtil.isInBOController())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public MobileRTCSDKError reclaimHost() {
        if (!MeetingUtil.isConfAvailable(true)) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        long now = System.currentTimeMillis();
        if ((now - lastActionTime) <= 500) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }

        CmmUser myself = ConfMgr.getInstance().getMyself();
        if (myself == null) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }

        // canReclaimHost repeats the availability and local-user checks; the throttle timestamp
        // moves only when reclaiming is allowed.
        if (canReclaimHost()) {
            lastActionTime = now;
            boolean result = ConfMgr.getInstance().handleUserCmd(31, myself.getNodeId());
            if (result) {
                return MobileRTCSDKError.SDKERR_SUCCESS;
            } else {
                return MobileRTCSDKError.SDKERR_OTHER_ERROR;
            }
        } else {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
    }

    @Override
    public MobileRTCSDKError assignCohost(long userId) {
        if (!MeetingUtil.isConfAvailable(true)) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }

        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        if (user == null) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }

        CmmConfStatus status = ConfMgr.getInstance().getConfStatusObj();
        if (status == null) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }

        // Only the host, judged by the conference status, may assign; a breakout moderator is
        // refused even if the status also reports host, and so is a no-host target.
        boolean isHost = status.isHost();
        if (status.isBOModerator() || !isHost || user.isNoHostUser()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }

        // A target that is already co-host, or cannot act as one, counts as wrong usage rather
        // than a permission failure.
        if (user.isCoHost() || !user.canActAsCoHost()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }

        // Command 44 assigns co-host; revokeCohost uses 45 for the reverse.
        boolean result = ConfMgr.getInstance().handleUserCmd(44, userId);
        if (result) {
            return MobileRTCSDKError.SDKERR_SUCCESS;
        } else {
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
    }

    @Override
    public boolean canbeCohost(long userId) {
        if (!MeetingUtil.isConfAvailable(true)) {
            return false;
        }

        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        if (user == null) {
            return false;
        }

        // Checks only the target: no-host users and users that cannot act as co-host fail. It does
        // not check the caller's role or whether the target is already co-host, both of which
        // assignCohost also checks.
        if (user.isNoHostUser() || !user.canActAsCoHost()) {
            return false;
        }

        return true;
    }

    @Override
    public MobileRTCSDKError revokeCohost(long userId) {
        if (!MeetingUtil.isConfAvailable(true)) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }

        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        if (user == null) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }

        CmmConfStatus status = ConfMgr.getInstance().getConfStatusObj();
        if (status == null) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }

        boolean isHost = status.isHost();
        // Both a non-host caller and a target that is not co-host give no permission.
        if (!isHost || !user.isCoHost()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }

        boolean result = ConfMgr.getInstance().handleUserCmd(45, userId);
        if (result) {
            return MobileRTCSDKError.SDKERR_SUCCESS;
        } else {
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
    }

    @Override
    public MobileRTCSDKError removeUser(long userId) {
        if (!MeetingUtil.isConfAvailable(true)) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }

        CmmUser myself = ConfMgr.getInstance().getMyself();
        if (myself == null) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }

        // The self and role checks come before the target lookup, so removing oneself gives no
        // permission even for an unknown id. Command 30 removes the target.
        if (isMyself(userId) || !(myself.isHost() || myself.isCoHost())) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }

        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        if (user == null) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }

        boolean result = ConfMgr.getInstance().handleUserCmd(30, userId);
        if (result) {
            return MobileRTCSDKError.SDKERR_SUCCESS;
        } else {
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
    }

    @Override
    public MobileRTCSDKError setPlayChimeOnOff(boolean play) {
        CmmUser myself = ConfMgr.getInstance().getMyself();
        // No availability check here: a missing local user yields no permission, and a breakout
        // moderator is refused even when host or co-host.
        if ((myself != null && (myself.isHost() || myself.isCoHost())) && (!myself.isBOModerator())) {
            ConfMgr.getInstance().setPlayChimeOnOff(play);
            return MobileRTCSDKError.SDKERR_SUCCESS;
        } else {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
    }

    @Override
    public boolean isPlayChimeOn() {
        return ConfMgr.getInstance().isPlayChimeOn();
    }

    @Override
    public long activeShareUserID() {
        if (!MeetingUtil.isConfAvailable(true)) {
            return 0;
        }
        long activeShareUserID = 0;
        // 0 means no active sharer or no share session object.
        ShareSessionMgr shareObj = ConfMgr.getInstance().getShareObj();
        if (shareObj != null) {
            activeShareUserID = shareObj.getActiveUserID();
        }
        return activeShareUserID;
    }

    @Override
    public boolean isHostUser(long userId) {
        if (!MeetingUtil.isConfAvailable(true)) {
            return false;
        }

        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        if (user == null) {
            return false;
        }

        return user.isHost();
    }

    @Override
    public boolean isMyself(long userId) {
        if (!MeetingUtil.isConfAvailable(false)) {
            return false;
        }
        CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatusObj();
        if (confStatus == null) {
            return false;
        }
        // Whether an id is the local user is decided by the conference status object, so it
        // answers false without a status object.
        return confStatus.isMyself(userId);
    }

    @Override
    public MobileRTCSDKError raiseMyHand() {
        if (!MeetingUtil.isConfAvailable(false)) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }

        long now = System.currentTimeMillis();
        if ((now - lastActionTime) <= 500) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }

        // The status object is required on both paths, though only the meeting path below reads
        // it.
        CmmConfStatus status = ConfMgr.getInstance().getConfStatusObj();
        CmmUser user = ConfMgr.getInstance().getMyself();
        if (status == null) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        // Webinars use the separate raise-hand API keyed by JID and are open only to attendees and
        // panelists.
        if (MeetingUtil.isWebinarConf()) {
            ZoomQAComponent qaComponent = ConfMgr.getInstance().getQAComponent();
            if (qaComponent == null) {
                return MobileRTCSDKError.SDKERR_NO_PERMISSION;
            }
            if (!qaComponent.isWebinarAttendee() && !qaComponent.isWebinarPanelist()) {
                return MobileRTCSDKError.SDKERR_NO_PERMISSION;
            }

            // Current user is in webinar.
            ZoomRaiseHandInWebinar raiseHandAPIObj = ConfMgr.getInstance().getRaiseHandAPIObj();
            if (raiseHandAPIObj == null) {
                return MobileRTCSDKError.SDKERR_NO_PERMISSION;
            }

            // A hand that is already raised counts as success without sending anything or touching
            // the throttle, unlike the meeting path below, which reports wrong usage.
            boolean handRaised = raiseHandAPIObj.getRaisedHandStatus(qaComponent.getMyJID());
            if (handRaised) {
                return MobileRTCSDKError.SDKERR_SUCCESS;
            } else {
                lastActionTime = now;
                boolean result = raiseHandAPIObj.raiseHand();
                if (result) {
                    return MobileRTCSDKError.SDKERR_SUCCESS;
                } else {
                    return MobileRTCSDKError.SDKERR_OTHER_ERROR;
                }
            }
        } else {
            //Use Meeting's rasie hand API.
            if (!status.isAllowRaiseHand()) {
                return MobileRTCSDKError.SDKERR_NO_PERMISSION;
            }

            if (user == null) {
                return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
            }

            // For a regular meeting, raising needs the meeting's raise-hand permission and a local
            // user whose hand is down; command 36 raises it for the local node id.
            boolean handRaised = user.getRaiseHandState();
            if (handRaised) {
                return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
            } else {
                lastActionTime = now;
                boolean result = ConfMgr.getInstance().handleUserCmd(36, user.getNodeId());
                if (result) {
                    return MobileRTCSDKError.SDKERR_SUCCESS;
                } else {
                    return MobileRTCSDKError.SDKERR_OTHER_ERROR;
                }
            }
        }
    }

    @Override
    public MobileRTCSDKError lowerHand(long userId) {
        if (!MeetingUtil.isConfAvailable(false)) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }

        long now = System.currentTimeMillis();
        if ((now - lastActionTime) <= 500) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }

        CmmConfStatus status = ConfMgr.getInstance().getConfStatusObj();
        if (status == null) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }

        CmmUser myself = ConfMgr.getInstance().getMyself();
        if (myself == null) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        // Anyone may lower their own hand; lowering another's needs host or co-host, as reported
        // by isHostCoHost.
        if (!status.isMyself(userId) && !myself.isHostCoHost()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }

        if (MeetingUtil.isWebinarConf()) {
            ZoomQAComponent qaComponent = ConfMgr.getInstance().getQAComponent();
            if (qaComponent == null) {
                return MobileRTCSDKError.SDKERR_NO_PERMISSION;
            }

            ZoomRaiseHandInWebinar raiseHandAPIObj = ConfMgr.getInstance().getRaiseHandAPIObj();
            // The node id is mapped to a JID; an unknown id or a missing API object is reported as
            // no permission.
            String jid = qaComponent.getUserJIDByNodeID(userId);

            if (raiseHandAPIObj != null && jid != null)  {
                lastActionTime = now;
                boolean result = raiseHandAPIObj.lowerHand(jid);
                if (result) {
                    return MobileRTCSDKError.SDKERR_SUCCESS;
                } else {
                    return MobileRTCSDKError.SDKERR_OTHER_ERROR;
                }
            } else {
                return MobileRTCSDKError.SDKERR_NO_PERMISSION;
            }
        } else {
            CmmUser user = ConfMgr.getInstance().getUserById(userId);
            if (user == null) {
                return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
            }

            // Lowering a hand that is not raised is wrong usage and does not move the throttle.
            boolean isRaisingHand = user.getRaiseHandState();
            if (!isRaisingHand) {
                return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
            }

            boolean result;
            // Both branches send command 37 for the target; the other-user branch re-checks host
            // or co-host with the separate isHost and isCoHost flags first.
            if (status.isMyself(userId)) {
                lastActionTime = now;
                result = ConfMgr.getInstance().handleUserCmd(37, userId);
                if (result) {
                    return MobileRTCSDKError.SDKERR_SUCCESS;
                } else {
                    return MobileRTCSDKError.SDKERR_OTHER_ERROR;
                }
            } else {
                if (!myself.isHost() && !myself.isCoHost()) {
                    return MobileRTCSDKError.SDKERR_NO_PERMISSION;
                }
                lastActionTime = now;
                result = ConfMgr.getInstance().handleUserCmd(37, userId);
                if (result) {
                    return MobileRTCSDKError.SDKERR_SUCCESS;
                } else {
                    return MobileRTCSDKError.SDKERR_OTHER_ERROR;
                }
            }
        }
    }

    @Override
    public MobileRTCSDKError lowerAllHands() {
        if (!MeetingUtil.isConfAvailable(true)) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }

        long now = System.currentTimeMillis();
        if ((now - lastActionTime) <= 500) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }

        CmmUser myself = ConfMgr.getInstance().getMyself();
        if (myself == null) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }

        if (!myself.isHost() && !myself.isCoHost()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }

        // Host or co-host is required on both paths; a webinar uses lowerAllHand on the raise-hand
        // API, a meeting sends command 38 with user id 0.
        if (MeetingUtil.isWebinarConf()) {
            ZoomQAComponent qaComponent = ConfMgr.getInstance().getQAComponent();
            if (qaComponent == null) {
                return MobileRTCSDKError.SDKERR_NO_PERMISSION;
            }

            ZoomRaiseHandInWebinar raiseHandAPIObj = ConfMgr.getInstance().getRaiseHandAPIObj();
            if (raiseHandAPIObj == null) {
                return MobileRTCSDKError.SDKERR_NO_PERMISSION;
            }

            lastActionTime = now;

            boolean result = raiseHandAPIObj.lowerAllHand();
            if (result) {
                return MobileRTCSDKError.SDKERR_SUCCESS;
            } else {
                return MobileRTCSDKError.SDKERR_OTHER_ERROR;
            }
        } else {
            lastActionTime = now;
            boolean result = ConfMgr.getInstance().handleUserCmd(38, 0);
            if (result) {
                return MobileRTCSDKError.SDKERR_SUCCESS;
            } else {
                return MobileRTCSDKError.SDKERR_OTHER_ERROR;
            }
        }
    }

    @Override
    public boolean isMeetingHost() {
        if (!MeetingUtil.isConfAvailable(true)) {
            return false;
        }

        CmmUser user = ConfMgr.getInstance().getMyself();
        if (user != null && user.isHost()) {
            return true;
        }
        return false;
    }

    @Override
    public void leaveCurrentMeeting(boolean bEndForAllIfHost) {

        ConfMgr cm = ConfMgr.getInstance();
        CmmConfStatus confStatus = cm.getConfStatusObj();
        // The leave reason "1" is reported to the engine before either ending or leaving,
        // whichever path follows.
        ConfMgr.getInstance().notifyConfLeaveReason("1", true);
        // The meeting ends for everyone only when asked and the status reports the caller as host;
        // a missing status object or any non-host falls back to leaving alone.
        if ((null != confStatus) && bEndForAllIfHost && confStatus.isHost()) {
            cm.endConference();
        } else {
            cm.leaveConference();
        }
    }

    @Override
    public String getCurrentMeetingID() {
        if (!MeetingUtil.isConfAvailable(false)) {
            return null;
        }
        CmmConfContext context = ConfMgr.getInstance().getConfContext();
        if (context != null) {
            return context.getMeetingId();
        }
        // An available conference without a context yields an empty string, while no conference at
        // all yields null.
        return "";
    }

    @Override
    public long getCurrentMeetingNumber() {
        if (!MeetingUtil.isConfAvailable(false)) {
            return 0;
        }
        CmmConfContext context = ConfMgr.getInstance().getConfContext();
        if (context != null) {
            return context.getConfNumber();
        }
        return 0;
    }

    @Override
    public String getCurrentMeetingTopic() {
        if (!MeetingUtil.isConfAvailable(false)) {
            return null;
        }
        CmmConfContext context = ConfMgr.getInstance().getConfContext();
        if (context != null) {
            MeetingInfoProtos.MeetingInfoProto meetingItem = context.getMeetingItem();
            if (meetingItem != null) {
                return meetingItem.getTopic();
            }
        }
        return null;
    }

    @Override
    public String getCurrentMeetingUrl() {
        if (!MeetingUtil.isConfAvailable(false)) {
            return null;
        }
        CmmConfContext context = ConfMgr.getInstance().getConfContext();
        if (context != null) {
            MeetingInfoProtos.MeetingInfoProto meetingItem = context.getMeetingItem();
            if (meetingItem != null) {
                return meetingItem.getJoinMeetingUrl();
            }
        }
        return null;
    }

    @Override
    public String getCurrentMeetingInviteEmailSubject() {
        if (!MeetingUtil.isConfAvailable(true)) {
            return null;
        }
        CmmConfContext context = ConfMgr.getInstance().getConfContext();
        if (context != null) {
            MeetingInfoProtos.MeetingInfoProto meetingItem = context.getMeetingItem();
            if (meetingItem != null) {
                return meetingItem.getInviteEmailSubject();
            }
        }
        return null;
    }

    @Override
    public String getCurrentMeetingInviteEmailContent() {
        if (!MeetingUtil.isConfAvailable(true)) {
            return null;
        }
        CmmConfContext context = ConfMgr.getInstance().getConfContext();
        if (context != null) {
            MeetingInfoProtos.MeetingInfoProto meetingItem = context.getMeetingItem();
            if (meetingItem != null) {
                return meetingItem.getInviteEmailContent();
            }
        }
        return null;
    }

    @Override
    public byte[] getE2EMeetingSecureKey() {
        return ConfMgr.getInstance().getE2EMeetingSecureKey();
    }

    @Override
    public boolean handleE2EMeetingExternalSessionKeyReady(Map<EnumComponentType, E2EMeetingExternalSessionKey> map, boolean isNeedConfirmProcStart) {
        // The caller's enum keys are turned into the string codes "0" to "5" from toComponentCode
        // before the map reaches ConfMgr; the key objects themselves are passed along unchanged.
        Map<String, E2EMeetingExternalSessionKey> tkMap = new HashMap<>();
        for (EnumComponentType type : map.keySet()) {
            E2EMeetingExternalSessionKey key = map.get(type);
            String componentType = toComponentCode(type);
            tkMap.put(componentType, key);
        }

        return ConfMgr.getInstance().handleE2EMeetingExternalSessionKeyReady(tkMap, isNeedConfirmProcStart);
    }

    /**
     * Maps each component type to its string code; a type not listed falls through the switch to
     * an empty string.
     */
    private static String toComponentCode(EnumComponentType type) {
        switch (type) {
            case EnumComponentType_Def:
                return "0";
            case EnumComponentType_Chat:
                return "1";
            case EnumComponentType_FT:
                return "2";
            case EnumComponentType_AUDIO:
                return "3";
            case EnumComponentType_VIDEO:
                return "4";
            case EnumComponentType_AS:
                return "5";
        }
        return "";
    }

    /**
     * Numeric twin of toComponentCode used by querySessionNetworkStatus; a type not listed yields
     * -1.
     */
    private static int toComponentIndex(EnumComponentType type) {
        switch (type) {
            case EnumComponentType_Def:
                return 0;
            case EnumComponentType_Chat:
                return 1;
            case EnumComponentType_FT:
                return 2;
            case EnumComponentType_AUDIO:
                return 3;
            case EnumComponentType_VIDEO:
                return 4;
            case EnumComponentType_AS:
                return 5;
        }
        return -1;
    }

    @Override
    public boolean isExternalMeeting() {
        if (!MeetingUtil.isConfAvailable(true)) {
            return false;
        }
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext != null && confContext.isExternalMeeting()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isInternalMeeting() {
        if (!MeetingUtil.isConfAvailable(true)) {
            return false;
        }
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext != null && confContext.isInternalMeeting()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isFailoverMeeting() {
        if (!MeetingUtil.isConfAvailable(true)) {
            return false;
        }
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext != null ) {
            // Launch reasons 5 and 6 are the two values treated as failover here; every other
            // reason, or a missing context, gives false.
            if ( (confContext.getLaunchReason() == 5) || (confContext.getLaunchReason() == 6)){
                return true;
            }
        }
        return false;
    }

    @Override
    public int querySessionNetworkStatus(EnumComponentType compType, boolean bForce) {
        if (!MeetingUtil.isConfAvailable(false)) {
            return -1;
        }
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext != null) {
            SDKConfContext sdkConfContext = confContext.getSDKConfContext();
            if (sdkConfContext != null) {
                // The component is passed as its numeric index; -1 is returned when no conference,
                // conference context or SDK context is available.
                int comp = toComponentIndex(compType);
                return sdkConfContext.querySessionNetworkStatus(comp, bForce);
            }
        }
        return -1;
    }

    /**
     * Separate throttle for host-key claims only; 0 means no claim has been made yet, so the first
     * claim is never throttled.
     */
    private long hostKeyClaimTime = 0;
    @Override
    public boolean claimHostWithHostKey(String hostKey) {
        if (!MeetingUtil.isConfAvailable(true)) {
            return false;
        }

        if (TextUtils.isEmpty(hostKey)) {
            return false;
        }

        long now = System.currentTimeMillis();
        // The check is strict: a claim 499 ms after the last one is refused, one at exactly 500 ms
        // passes. The timestamp is set before the remaining checks, so a claim that later fails
        // still starts a new window.
        if (hostKeyClaimTime != 0 && (now - hostKeyClaimTime) < 500) {
            return false;
        }
        hostKeyClaimTime = now;

        boolean isInBO = MeetingUtils.isInBOMeeting();
        boolean myselfHost = MeetingUtils.isHostOrCoHostOrModerator();
        boolean isAWHost = MeetingUtils.isDisplayAsHostSelf();

        CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatusObj();
        if (confStatus == null) {
            return false;
        }
        // With no host in the meeting and the caller outside a breakout room, the key is verified
        // without any role check.
        if (!confStatus.hasHostinMeeting() && !isInBO) {
            return ConfMgr.getInstance().verifyHostKey(hostKey);
        }
        boolean bIAmTheOriginalHost = ConfMgr.getInstance().getConfContext().getOrginalHost();
        // And binds tighter than or here: the original host may claim outside a breakout room when
        // not shown as host, or inside one when not host, co-host or moderator. Example: an
        // original host in the main session who is not displayed as host gets the key verified.
        if (bIAmTheOriginalHost && (!isInBO && !isAWHost || isInBO && !myselfHost)) {
            return ConfMgr.getInstance().verifyHostKey(hostKey);
        }
        return false;
    }

    @Override
    public boolean isWebinarMeeting() {
        return MeetingUtil.isWebinarConf();
    }

    @Override
    public void showZoomParticipantsUI(Activity activity, int rqCode) {
        if (!MeetingUtil.isConfAvailable(false)) {
            return;
        }

        if (MeetingUtil.isWebinarViewOnly()) {
            return;
        }

        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, PListActivity.class);
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing participants activity forward instead
        // of stacking another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivityForResult(intent, rqCode);
        activity.overridePendingTransition(R.anim.zm_slide_in_right, R.anim.zm_slide_out_left);
    }

    @Override
    public void showZoomQAUI(Activity activity, int rqCode) {
        if (!MeetingUtil.isConfAvailable(false)) {
            return;
        }

        if (activity == null) {
            return;
        }

        if (!isWebinarMeeting()) {
            return;
        }

        Bundle bundle = new Bundle();
        Intent ii = new Intent(activity, SimpleInMeetingActivity.class);
        // SimpleInMeetingActivity reads the fragment class name from the extras; view-only
        // meetings get the view-only QA fragment.
        if (ConfMgr.getInstance().isViewOnlyMeeting()) {
            ii.putExtra("fragmentClass", ViewOnlyQAFragment.class.getName());
        } else {
            ii.putExtra("fragmentClass", QAFragment.class.getName());
        }
        // The fragment arguments bundle is always empty here.
        ii.putExtra("fragmentArguments", bundle);
        activity.startActivityForResult(ii, rqCode);
        activity.overridePendingTransition(R.anim.zm_slide_in_right, R.anim.zm_slide_out_left);
    }

    /**
     * Filters only when the breakout control status is 2 and the local user is not in a breakout
     * room. Ids to drop are collected first and removed after the loop, so the list is not changed
     * while iterating; the list must be non-null and mutable.
     */
    private static void removeBOUsers(List<Long> list) {
        if (BOUtil.getBOControlStatus() == 2 && !BOUtil.isInBOMeeting()) {
            List<Long> removeList = new ArrayList<>(list.size());
            ConfMgr cm = ConfMgr.getInstance();
            if (null != cm){
                for (long id : list) {
                    final CmmUser user = cm.getUserById(id);
                    if (null != user && user.isInBOMeeting()){
                        removeList.add(id);
                    }
                }
            }
            if (removeList.size() > 0) {
                list.removeAll(removeList);
            }
        }
    }

    private boolean notifyUserUpdated(int type, long userId) {
        // Only update type 2 is reported; every other type returns false without a callback.
        if (type != 2) {
            return false;
        }

        // skip BO's(including join, leave and other) events for regular user
        if (BOUtil.getBOControlStatus() == 2 && !BOUtil.isInBOMeeting()
                && null != ConfMgr.getInstance() && null != ConfMgr.getInstance().getUserById(userId)
                && ConfMgr.getInstance().getUserById(userId).isInBOMeeting()){
            return false;
        }

        CmmUser curmUser = ConfMgr.getInstance().getUserById(userId);
        // Silent mode, for the meeting or for the updated user, swallows the update while still
        // returning true.
        if (MeetingUtil.isInSilentMode() || (curmUser != null && curmUser.inSilentMode())) {
            return true;
        }

        // View-only webinar users hear updates only about themselves.
        if (MeetingUtil.isWebinarViewOnly()) {
            CmmConfStatus status = ConfMgr.getInstance().getConfStatusObj();
            if (status != null && !status.isMyself(userId)) {
                return true;
            }
        }

        IListener[] listeners = this.listeners.getAll();
        if (listeners != null) {
            for (IListener l : listeners) {
                ((InMeetingServiceListener) l).onMeetingUserUpdated(userId);
            }
        }
        return true;
    }

    private boolean notifyUserJoinLeave(int type, List<Long> userList) {
        if (userList == null || userList.isEmpty()) {
            return true;
        }
        IListener[] listeners = this.listeners.getAll();
        // In a view-only webinar the caller's list is emptied and refilled with the local id, so
        // every join or leave is reported as the local user. This changes the list passed in.
        if(MeetingUtil.isWebinarViewOnly() && userList != null) {
            userList.clear();
            userList.add(getMyUserID());
        }
        if (listeners != null) {
            for (IListener l : listeners) {
                InMeetingServiceListener listener = (InMeetingServiceListener) l;
                // Only types 0 and 1 lead to a callback; other types pass silently.
                switch (type) {
                    case 0:
                        listener.onMeetingUserJoin(userList);
                        break;
                    case 1:
                        listener.onMeetingUserLeave(userList);
                        break;
                }
            }
        }
        return true;
    }

    private boolean notifyUserEvent(int type, long userId) {
        // In silent mode no user status event reaches listeners, though it still counts as
        // handled.
        if (MeetingUtil.isInSilentMode()) {
            return true;
        }
        if (MeetingUtil.isWebinarViewOnly()) {
            CmmConfStatus status = ConfMgr.getInstance().getConfStatusObj();
            if (status != null && !status.isMyself(userId)) {
                return true;
            }
        }

        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        if (user == null) {
            return false;
        }
        // The node id, not the id the event arrived with, is what every listener receives below.
        long nodeId = user.getNodeId();
        // skip users without a valid node id, except for status 52
        if (nodeId == -1L && type != 52) {
            return false;
        }
        IListener[] listeners = this.listeners.getAll();
        if (listeners != null) {
            for (IListener l : listeners) {
                InMeetingServiceListener listener = (InMeetingServiceListener) l;
                switch (type) {
                    case 1:
                        listener.onMeetingHostChanged(nodeId);
                        break;
                    case 4:
                    case 23: {
                        InMeetingServiceListener.VideoStatus videoStatus;
                        // A user in silent mode ends the whole method, so listeners later in the
                        // list get no callback for this event either.
                        if (user.inSilentMode()) {
                            return false;
                        }

                        if (user.getVideoStatusObj().getIsSending()) {
                            videoStatus = InMeetingServiceListener.VideoStatus.Video_ON;
                        } else {
                            videoStatus = InMeetingServiceListener.VideoStatus.Video_OFF;
                        }

                        // Status 23 is reported as muted by host only for ourselves. With a
                        // customized UI, our own camera is then also stopped on every listener pass.
                        if (type == 23) {
                            if (isMyself(userId)) {
                                videoStatus = InMeetingServiceListener.VideoStatus.Video_Mute_ByHost;

                                if (MeetingUiHelper.isCustomizedUiEnabled())
                                    getInMeetingVideoController().muteMyVideo(true);
                            }
                        }

                        listener.onUserVideoStatusChanged(nodeId);
                        listener.onUserVideoStatusChanged(nodeId, videoStatus);
                    }
                    break;
                    case 10:
                        listener.onMeetingActiveVideo(nodeId);
                        break;
                    case 21:
                        listener.onUserAudioTypeChanged(nodeId);
                        break;
                    case 18: {
                        VideoSessionMgr videoSessionMgr = ConfMgr.getInstance().getVideoObj();
                        if (videoSessionMgr != null) {
                            // The active deck ids go through toNodeId, which yields -1 for unknown
                            // users; only positive node ids are reported, and each id is checked
                            // on its own.
                            long activeVideoUserId = toNodeId(videoSessionMgr.getActiveDeckUserID(true));
                            long activeSpeakerUserId = toNodeId(videoSessionMgr.getActiveDeckUserID(false));
                            if (activeVideoUserId > 0) {
                                listener.onActiveVideoUserChanged(activeVideoUserId);
                            }
                            if (activeSpeakerUserId > 0) {
                                listener.onActiveSpeakerVideoUserChanged(activeSpeakerUserId);
                            }
                        }
                    }
                    break;
                    case 16:
                        listener.onUserNetworkQualityChanged(nodeId);
                        break;
                    case 41:
                        if (user != null) {
                            listener.onUserNameChanged(nodeId, user.getScreenName());
                        }
                        break;
                    case 44:
                        listener.onMeetingCoHostChanged(nodeId);
                        break;
                    case 36:
                        listener.onLowOrRaiseHandStatusChanged(nodeId, true);
                        break;
                    case 37:
                    case 38:
                        listener.onLowOrRaiseHandStatusChanged(nodeId, false);
                        break;
                    case 51:
                        listener.onHostAskUnMute(nodeId);
                        break;
                    case 24:
                        listener.onHostAskStartVideo(nodeId);
                        break;
                }
            }
        }
        return true;
    }

    private void notifyFreeMeetingEvent(int type) {
        for (IListener l : listeners.getAll()) {
            InMeetingServiceListener listener = (InMeetingServiceListener) l;
            switch (type) {
                // Event 75 reports an upgrade by gift URL read from the conference context, and 76
                // an upgrade by admin with an empty URL.
                case 75: {
                    CmmConfContext context = ConfMgr.getInstance().getConfContext();
                    if (context != null) {
                        String url = context.getUpgradeUrl();
                        listener.onFreeMeetingNeedToUpgrade(FreeMeetingNeedUpgradeType.BY_GIFTURL, url);
                    }
                }
                break;
                case 76: {
                    String url = "";
                    listener.onFreeMeetingNeedToUpgrade(FreeMeetingNeedUpgradeType.BY_ADMIN, url);
                }
                break;
                case 74:
                    listener.onFreeMeetingUpgradeToGiftFreeTrialStart();
                    break;
                // A non-zero meeting duration marks a gift meeting, so event 78 reports the free
                // trial as stopped; a zero duration reports it as started.
                case 78: {
                    CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatusObj();
                    if (confStatus != null) {
                        boolean isGiftMeeting = (confStatus.getMeetingDuration() != 0);
                        if(isGiftMeeting){
                            listener.onFreeMeetingUpgradeToGiftFreeTrialStop();
                        }else{
                            listener.onFreeMeetingUpgradeToGiftFreeTrialStart();
                        }
                    }
                }
                break;
                case 77:
                    listener.onFreeMeetingUpgradeToProMeeting();
                    break;
            }
        }
    }

    private boolean notifySecureKey(int type) {
        IListener[] listeners = this.listeners.getAll();
        if (listeners != null) {
            for (IListener l : listeners) {
                InMeetingServiceListener listener = (InMeetingServiceListener) l;
                switch (type) {
                    // Type 11 reads the current end-to-end secure key from ConfMgr when the event
                    // is handled, not when it was raised.
                    case 11:
                        listener.onMeetingSecureKeyNotification(ConfMgr.getInstance().getE2EMeetingSecureKey());
                        break;
                }
            }
        }
        return true;
    }

    private boolean notifyConfEvent(int type, long status) {
        // The first loop handles the free-meeting upgrade events, the second everything else.
        // Types 74 and 75 appear in both, so each listener first gets the upgrade callback and
        // then onFreeMeetingReminder.
        IListener[] allListeners = listeners.getAll();
        for (IListener l : listeners.getAll()) {
            InMeetingServiceListener listener = (InMeetingServiceListener) l;
            switch (type) {
                case 75: {
                    CmmConfContext context = ConfMgr.getInstance().getConfContext();
                    if (context != null) {
                        String url = context.getUpgradeUrl();
                        listener.onFreeMeetingNeedToUpgrade(FreeMeetingNeedUpgradeType.BY_GIFTURL, url);
                    }
                }
                break;
                case 76: {
                    String url = "";
                    listener.onFreeMeetingNeedToUpgrade(FreeMeetingNeedUpgradeType.BY_ADMIN, url);
                }
                break;
                case 74:
                    listener.onFreeMeetingUpgradeToGiftFreeTrialStart();
                    break;
                case 78: {
                    CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatusObj();
                    if (confStatus != null) {
                        boolean isGiftMeeting = (confStatus.getMeetingDuration() != 0);
                        if(isGiftMeeting){
                            listener.onFreeMeetingUpgradeToGiftFreeTrialStop();
                        }else{
                            listener.onFreeMeetingUpgradeToGiftFreeTrialStart();
                        }
                    }
                }
                break;
                case 77:
                    listener.onFreeMeetingUpgradeToProMeeting();
                    break;
            }
        }

        if (allListeners != null) {
            int dur = allListeners.length;
            for (int i = 0; i < dur; i++) {
                InMeetingServiceListener listener = (InMeetingServiceListener) allListeners[i];
                switch (type) {
                    case 2:
                        notifyMeetingFail(status, listener);
                        break;
                    case 1:
                        listener.onMeetingLeaveComplete(status);
                        break;
                    case 39:
                        listener.onSilentModeChanged(status == 1);
                        break;
                    case 28:
                        CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatusObj();
                        if (confStatus != null) {
                            int chatPrivilege = mapChatPrivilege(confStatus.getAttendeeChatPriviledge());
                            if (isWebinarMeeting()) {
                                listener.onSinkAllowAttendeeChatNotification(chatPrivilege);
                            } else {
                                listener.onSinkAttendeeChatPriviledgeChanged(chatPrivilege);
                            }
                        }
                        break;
                    case 21:
                        listener.onSpotlightVideoChanged(status == 1);
                        break;
                    case 74:
                    case 75:
                        if (MeetingUtil.isConfAvailable(true)) {
                            CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
                            // The reminder's first flag is status 1, the second whether the
                            // context allows upgrading this free meeting, and the third whether
                            // the event was 74; nothing is sent when no conference is available.
                            listener.onFreeMeetingReminder((status == 1), (confContext != null) && confContext.canUpgradeThisFreeMeeting(), (type == 74));
                        }
                        break;
                    // Event 69 asks the listener to close another meeting and hands it
                    // eventHandler to answer with.
                    case 69:
                        listener.onMeetingNeedColseOtherMeeting(eventHandler);
                        break;
                }
            }
        }
        return true;
    }

    /**
     * Returns the ordinal of either the webinar or the meeting privilege enum, so the number means
     * different things depending on which listener method receives it. Unknown values become the
     * No_One ordinal.
     */
    private static int mapChatPrivilege(int chatPrivilege) {
        switch (chatPrivilege) {
            case 1:
                // Value 1 is the only one whose result depends on the meeting kind: webinars get
                // All_Panelists_And_Attendees, meetings Everyone_Publicly_And_Privately.
                return MeetingUtil.isWebinarConf() ? InMeetingChatController.MobileRTCWebinarChatPriviledge.All_Panelists_And_Attendees.ordinal() : InMeetingChatController.MobileRTCMeetingChatPriviledge.Everyone_Publicly_And_Privately.ordinal();
            case 2:
                return InMeetingChatController.MobileRTCWebinarChatPriviledge.All_Panelists.ordinal();
            case 3:
                return InMeetingChatController.MobileRTCMeetingChatPriviledge.Host_Only.ordinal();
            case 4:
                return InMeetingChatController.MobileRTCMeetingChatPriviledge.No_One.ordinal();
            case 5:
                return InMeetingChatController.MobileRTCMeetingChatPriviledge.Everyone_Publicly.ordinal();
            default:
                return InMeetingChatController.MobileRTCMeetingChatPriviledge.No_One.ordinal();
        }
    }

    /**
     * Translates a conference leave reason into the fail reason given to onMeetingFail. Example: 6
     * becomes 4 and 49 becomes 22.
     */
    private static int mapLeaveReason(int confLeaveReason) {
        switch (confLeaveReason) {
            case 6:
                return 4;
            case 7:
                return 15;
            case 10:
                return 21;
            case 13:
                return 10;
            case 14:
                return 5;
            case 15:
                return 6;
            case 16:
                return 11;
            case 17:
                return 8;
            case 18:
                return 9;
            case 20:
                return 13;
            case 21:
                return 14;
            case 22:
                return 7;
            case 23:
                return 12;
            case 24:
                return 16;
            case 25:
                return 17;
            case 26:
                return 18;
            case 27:
                return 19;
            case 29:
                return 20;
            case 49:
                return 22;
            // Any reason not in the table, such as 8, becomes 100.
            default:
                return 100;
        }
    }

    private void notifyMeetingFail(long param, InMeetingServiceListener listener) {
        // The raw status is cast to int and converted to a leave reason first; if that gives 6,
        // the listener gets fail reason 4 together with the raw status.
        int leaveReason = MeetingUtils.toConfLeaveReasonCode((int) param);
        // A leave reason of 1 produces no onMeetingFail, though the log line below is still
        // written.
        if (leaveReason != 1) {
            int failReason = mapLeaveReason(leaveReason);
            listener.onMeetingFail(failReason, (int) param);
        }
        ZMLog.i(logTag, "handleConfFail:" + param + " leaveReason:" + leaveReason);
    }

    private void notifyPasswordOrNameNeeded(boolean isUserLoginWithEmail, boolean isNeedPassword, boolean isNeedwebinarRegister) {
        IListener[] listeners = this.listeners.getAll();
        if (listeners != null) {
            for (IListener l : listeners) {
                InMeetingServiceListener listener = (InMeetingServiceListener) l;
                // Nothing is sent unless the first flag is true. Then password plus registration
                // sends (true, false), password alone sends (true, true), neither sends (false,
                // true), and registration without password sends nothing.
                if (isUserLoginWithEmail) {
                    if (isNeedPassword) {
                        if (isNeedwebinarRegister) {
                            listener.onMeetingNeedPasswordOrDisplayName(true, false, eventHandler);
                        } else {
                            listener.onMeetingNeedPasswordOrDisplayName(true, true, eventHandler);
                        }
                    } else {
                        if (!isNeedwebinarRegister) {
                            listener.onMeetingNeedPasswordOrDisplayName(false, true, eventHandler);
                        }
                    }
                }
            }
        }
    }

    private void notifyPasswordNeeded(boolean bSucess) {
        IListener[] listeners = this.listeners.getAll();
        if (listeners != null) {
            for (IListener l : listeners) {
                InMeetingServiceListener listener = (InMeetingServiceListener) l;
                // A failed password check asks again for the password only, with the display-name
                // flag false.
                if (!bSucess) {
                    listener.onMeetingNeedPasswordOrDisplayName(true, false, eventHandler);
                }
            }
        }
    }

    /**
     * Fed with the real-name and webinar flags from onJoinConfConfirmMeetingStatus; a name request
     * goes out only when the first is true and the second false.
     */
    private void notifyDisplayNameNeeded(boolean isUserLoginWithEmail, boolean isWebinarAppEnabled) {
        IListener[] listeners = this.listeners.getAll();
        if (listeners != null) {
            for (IListener l : listeners) {
                InMeetingServiceListener listener = (InMeetingServiceListener) l;
                if (isUserLoginWithEmail) {
                    if (!isWebinarAppEnabled) {
                        listener.onMeetingNeedPasswordOrDisplayName(false, true, eventHandler);
                    }
                }
            }
        }
    }

    private void notifyWebinarRegister(boolean isNeedPanelistRegister) {
        IListener[] listeners = this.listeners.getAll();
        if (listeners != null) {
            for (IListener l : listeners) {
                InMeetingServiceListener listener = (InMeetingServiceListener) l;
                // Panelist registration gets a bare callback; otherwise the listener is asked for
                // name and email and given eventHandler to reply.
                if (isNeedPanelistRegister) {
                    listener.onWebinarNeedRegister();
                } else {
                    listener.onJoinWebinarNeedUserNameAndEmail(eventHandler);
                }
            }
        }
    }

    private void notifyMicrophoneError(int deviceType, int errorType) {
        IListener[] listeners = this.listeners.getAll();
        if (listeners != null) {
            for (IListener l : listeners) {
                InMeetingServiceListener listener = (InMeetingServiceListener) l;
                // mic
                if (deviceType == 1) {
                    // For the microphone, error 10 means feedback detected and 2 means microphone
                    // unavailable; other errors are not forwarded.
                    if (errorType == 10) {
                        listener.onMicrophoneStatusError(InMeetingAudioController.MobileRTCMicrophoneError.MobileRTCMicrophoneError_FeedbackDetected);
                    } else if (errorType == 2) {
                        listener.onMicrophoneStatusError(InMeetingAudioController.MobileRTCMicrophoneError.MobileRTCMicrophoneError_MicUnavailable);
                    }
                }
            }
        }
    }

    private boolean notifyChatMessage(String msgId, long senderId, String senderName, long receiverId, String recvName, String content, long timeStamp) {
        IListener[] listeners = this.listeners.getAll();
        if (listeners != null) {
            for (IListener l : listeners) {
                InMeetingServiceListener listener = (InMeetingServiceListener) l;
                // A fresh message object is built for each listener, so one listener changing it
                // does not affect what the next receives.
                InMeetingChatMessage chatMessage = new InMeetingChatMessage();
                // Receiver ids 0, 1, 2 and 4 pick the matching message type; any other value, such
                // as a user's node id, is a private message.
                if (receiverId == 0)
                    chatMessage.setChatMessageType(ZoomSDKChatMessageType.ZoomSDKChatMessageType_To_All);
                else if (receiverId == 1)
                    chatMessage.setChatMessageType(ZoomSDKChatMessageType.ZoomSDKChatMessageType_To_All_Panelist);
                else if (receiverId == 2)
                    chatMessage.setChatMessageType(ZoomSDKChatMessageType.ZoomSDKChatMessageType_To_Individual_Panelist);
                else if (receiverId == 4)
                    chatMessage.setChatMessageType(ZoomSDKChatMessageType.ZoomSDKChatMessageType_To_WaitingRoomUsers);
                else
                    chatMessage.setChatMessageType(ZoomSDKChatMessageType.ZoomSDKChatMessageType_To_Individual);

                boolean isFromWaitingRoom = (receiverId == 4);
                // Waiting-room messages hide the real sender: id -1, display name "Host" and an
                // empty message id. The chat-to-all and chat-to-panelists flags are set only on
                // the normal path.
                if (isFromWaitingRoom) {
                    chatMessage.setMsgId("");
                    chatMessage.setSenderUserId(-1);
                    chatMessage.setSenderDisplayName("Host");
                    chatMessage.setContent(content);
                    chatMessage.setTime(timeStamp);
                    chatMessage.setReceiverUserId(receiverId);
                    chatMessage.setReceiverDisplayName(recvName);
                } else {
                    chatMessage.setMsgId(msgId);
                    chatMessage.setSenderUserId(senderId);
                    chatMessage.setSenderDisplayName(senderName);
                    chatMessage.setReceiverUserId(receiverId);
                    chatMessage.setReceiverDisplayName(recvName);
                    chatMessage.setContent(content);
                    chatMessage.setTime(timeStamp);

                    chatMessage.setChatToAll(receiverId == 0L);
                    chatMessage.setChatToAllPanelist(receiverId == 1L);
                }
                // The waiting-room flag is set on both paths, so it is true exactly when the
                // receiver id is 4.
                chatMessage.setChatToWaitingroom(receiverId == 4);
                listener.onChatMessageReceived(chatMessage);
            }
        }
        return true;
    }

    private void notifyAudioSourceType(int sourceType) {
        IListener[] listeners = this.listeners.getAll();
        if (listeners != null) {
            for (IListener l : listeners) {
                InMeetingServiceListener listener = (InMeetingServiceListener) l;
                listener.onMyAudioSourceTypeChanged(sourceType);
            }
        }
    }

    private void notifyAudioStatus(int eventType, long id, int audioStatus) {
        // Only batch event type 9 is reported; the status is worked out once and shared by all
        // listeners.
        if (eventType == 9) {
            IListener[] listeners = this.listeners.getAll();
            if (listeners != null) {
                InMeetingServiceListener.AudioStatus status = InMeetingServiceListener.AudioStatus.Audio_None;
                // Statuses 5, 6, 7 and 8 become host mute or unmute actions only when the id is
                // the local user; for anyone else they fall through to the user's own audio state.
                if (isMyself(id)) {
                    switch (audioStatus) {
                        case 5:
                            status = InMeetingServiceListener.AudioStatus.Audio_Muted_ByHost;
                            break;
                        case 7:
                            status = InMeetingServiceListener.AudioStatus.Audio_UnMuted_ByHost;
                            break;
                        case 8:
                            status = InMeetingServiceListener.AudioStatus.Audio_UnMutedAll_ByHost;
                            break;
                        case 6:
                            status = InMeetingServiceListener.AudioStatus.Audio_MutedAll_ByHost;
                            break;
                    }
                }

                if (status == InMeetingServiceListener.AudioStatus.Audio_None) {
                    CmmUser user = ConfMgr.getInstance().getUserById(id);
                    if (user != null) {
                        ConfAppProtos.CmmAudioStatus audioStatusObj = user.getAudioStatusObj();
                        if (audioStatusObj != null) {
                            // Audio type 2 leaves the status as Audio_None; any other type reports
                            // muted or unmuted. Example: another user with audio type 0 who is
                            // muted gives Audio_Muted.
                            if (audioStatusObj.getAudiotype() != 2) {
                                status = audioStatusObj.getIsMuted() ? InMeetingServiceListener.AudioStatus.Audio_Muted : InMeetingServiceListener.AudioStatus.Audio_UnMuted;
                            }
                        }
                    }
                }

                // Each listener gets both overloads, the id-only one first.
                for (IListener l : listeners) {
                    InMeetingServiceListener listener = (InMeetingServiceListener) l;
                    listener.onUserAudioStatusChanged(id);
                    listener.onUserAudioStatusChanged(id, status);
                }
            }
        }
    }

    private void notifyHandStatus(long id, boolean isRiseHand) {
        IListener[] listeners = this.listeners.getAll();
        if (listeners != null) {
            for (IListener l : listeners) {
                InMeetingServiceListener listener = (InMeetingServiceListener) l;
                listener.onLowOrRaiseHandStatusChanged(id, isRiseHand);
            }
        }
    }

    /**
     * Detaches the UI delegate, notification handle and controller callbacks when the conference
     * reports event 1. The controllers stay cached in their fields.
     */
    private void releaseUiBridges() {
        SdkUiState.getInstance().setUiDelegate(null);
        MeetingUiHelper.setNotificationHandle(null);
        // The cast assumes the cached controller is the implementation created in
        // getInMeetingBOController, which is the only place that sets the field.
        if (boController != null) {
            ((InMeetingBOControllerImpl) boController).release();
        }
        if (interpretationController != null) {
            interpretationController.setEvent(null);
        }
    }

    /**
     * Returns -1 when the id matches no user, which is why callers accept only positive results.
     */
    private static long toNodeId(long userId) {
        long nodeId = -1;
        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        if (user != null) {
            nodeId = user.getNodeId();
        }
        return nodeId;
    }

    @Override
    public String getMeetingPassword() {
        if (!MeetingUtil.isConfAvailable(true)) {
            return null;
        }

        CmmConfContext context = ConfMgr.getInstance().getConfContext();
        if (context == null) {
            return null;
        }

        // Returns the raw password from the context, or null when no conference or context is
        // available.
        return context.getRawMeetingPassword();
    }

    @Override
    public MobileRTCSDKError setMeetingTopic(String meetingTopic) {
        if (!MeetingUtil.isConfAvailable(true)) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }

        CmmConfContext context = ConfMgr.getInstance().getConfContext();
        if (context == null) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }

        // Only the original host may change the topic; the permission check comes before the empty
        // check, so a non-host passing an empty topic gets no permission.
        if (!context.getOrginalHost()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }

        if (ZmStringUtils.isEmptyOrNull(meetingTopic)) {
            return MobileRTCSDKError.SDKERR_INVALID_PARAMETER;
        }

        if (ConfMgr.getInstance().setMeetingTopic(meetingTopic)) {
            return MobileRTCSDKError.SDKERR_SUCCESS;
        } else {
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
    }

    @Override
    public boolean isParticipantsUnmuteSelfAllowed() {
        if (!MeetingUtil.isConfAvailable(false)) {
            return false;
        }

        ConfMgr confMgr = ConfMgr.getInstance();
        // Answers through canUnmuteMyself, which concerns the local user, rather than reading a
        // conference-wide flag as isParticipantsRenameAllowed does.
        return confMgr.canUnmuteMyself();
    }
}
