/*
 * Static helpers that answer conference-state questions from ConfMgr and Mainboard, and convert
 * conference and Q&A participants into InMeetingUserInfo. isConfAvailable chains the SDK-created,
 * connected, silent-mode and optional webinar view-only checks, so later checks run only once
 * earlier ones pass. isCallerAllowedBySdk inspects the current call stack and asks the SDK
 * conference context whether that calling method may proceed.
 */
package us.zoom.sdk;

import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.SDKConfContext;
import com.belrozo.videobox.confapp.bo.BOMgr;
import com.belrozo.videobox.confapp.qa.ZoomQABuddy;
import com.belrozo.videobox.mainboard.Mainboard;

final class MeetingUtil {
    private static final int MAX_CALL_DEPTH = 3;

    /**
     * False when there is no Mainboard as well as when it reports that the SDK conference app has
     * not been created.
     */
    private static boolean isSdkConfAppCreated() {
        Mainboard mainboard = Mainboard.getMainboard();
        if (mainboard == null || !mainboard.isSDKConfAppCreated()) {
            return false;
        }
        return true;
    }

    public static boolean isInSilentMode() {
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        // A null conference context counts as not silent.
        if (confContext == null || !confContext.inSilentMode()) {
            return false;
        }
        return true;
    }

    /**
     * Checks run from cheapest to most specific and stop at the first failure. Example: connected,
     * not silent, excludeViewOnlyWebinar true and isWebinarViewOnly() true gives false. With
     * excludeViewOnlyWebinar false, the webinar check is skipped and the result is true.
     */
    public static boolean isConfAvailable(boolean excludeViewOnlyWebinar) {
        if (!isSdkConfAppCreated()) {
            return false;
        }
        if (!ConfMgr.getInstance().isConfConnected()) {
            return false;
        }
        if (isInSilentMode()) {
            return false;
        }
        if (!excludeViewOnlyWebinar || !isWebinarViewOnly()) {
            return true;
        }
        return false;
    }

    private static boolean isConfAvailableStrict() {
        return isConfAvailable(true);
    }

    public static boolean isWebinarConf() {
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext != null) {
            return confContext.isWebinar();
        }
        return false;
    }

    public static boolean isMyselfHost() {
        CmmUser myself = ConfMgr.getInstance().getMyself();
        // A null self-user is treated as not host, so this is false before the user has joined.
        if (myself == null || !myself.isHost()) {
            return false;
        }
        return true;
    }

    public static boolean isMyselfHostOrCoHost() {
        CmmUser myself = ConfMgr.getInstance().getMyself();
        if (myself == null || (!myself.isHost() && !myself.isCoHost())) {
            return false;
        }
        return true;
    }

    /** The conference has its status and our own user: commands can be handled. */
    public static boolean isConfReady() {
        ConfMgr confMgr = ConfMgr.getInstance();
        return confMgr.getConfStatusObj() != null && confMgr.getMyself() != null;
    }

    /** SDK callbacks are off while the SDK's conference part is not created (the app's own meeting). */
    public static boolean isCallbackDisabled() {
        return !isSdkConfAppCreated();
    }

    /** Notifications are held back while we wait in the waiting room. */
    public static boolean isNotificationBlocked() {
        return isInSilentMode();
    }

    /** Whether messages to and from the waiting room are supported in this meeting. */
    public static boolean isWaitingRoomChatAllowed() {
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        return confContext != null && confContext.isMMRSupportWaitingRoomMsg();
    }

    public static boolean isWebinarViewOnly() {
        // Both must hold: the meeting is a webinar and ConfMgr reports it as view-only. A plain
        // view-only meeting that is not a webinar gives false.
        if (isWebinarConf() && ConfMgr.getInstance().isViewOnlyMeeting()) {
            return true;
        }
        return false;
    }

    /**
     * cmmUser must not be null, because it is dereferenced at once. The role starts as attendee
     * and is checked as host first, then co-host, then panelist. A panelist here is a webinar user
     * who is neither view-only nor view-only-can-talk. Breakout-room moderator is checked last and
     * overrides any earlier role.
     */
    public static InMeetingUserInfo toInMeetingUserInfo(CmmUser cmmUser) {
        InMeetingUserInfo inMeetingUserInfo = new InMeetingUserInfo();
        inMeetingUserInfo.setUserId(cmmUser.getNodeId());
        inMeetingUserInfo.setUserName(cmmUser.getScreenName());
        inMeetingUserInfo.setInWaitingRoom(cmmUser.inSilentMode());
        inMeetingUserInfo.setRaisedHandState(cmmUser.getRaiseHandState());
        inMeetingUserInfo.setAvatarPath(cmmUser.getSmallPicPath());
        inMeetingUserInfo.setH323User(cmmUser.isH323User());
        inMeetingUserInfo.setPureCallInUser(cmmUser.isPureCallInUser());
        inMeetingUserInfo.setParticipantID(cmmUser.getParticipantID());
        InMeetingUserInfo.InMeetingUserRole inMeetingUserRole = InMeetingUserInfo.InMeetingUserRole.USERROLE_ATTENDEE;
        if (cmmUser.isHost()) {
            inMeetingUserRole = InMeetingUserInfo.InMeetingUserRole.USERROLE_HOST;
        } else if (cmmUser.isCoHost()) {
            inMeetingUserRole = InMeetingUserInfo.InMeetingUserRole.USERROLE_COHOST;
        } else if (isWebinarConf() && !cmmUser.isViewOnlyUser() && !cmmUser.isViewOnlyUserCanTalk()) {
            inMeetingUserRole = InMeetingUserInfo.InMeetingUserRole.USERROLE_PANELIST;
        }
        BOMgr boMgr = ConfMgr.getInstance().getBOMgr();
        // This override happens only while the local side is in a breakout meeting. The same user
        // outside one keeps the role found above.
        if (boMgr != null && boMgr.isInBOMeeting() && cmmUser.isBOModerator()) {
            inMeetingUserRole = InMeetingUserInfo.InMeetingUserRole.USERROLE_BREAKOUTROOM_MODERATOR;
        }
        inMeetingUserInfo.setInMeetingUserRole(inMeetingUserRole);
        ConfAppProtos.CmmVideoStatus videoStatusObj = cmmUser.getVideoStatusObj();
        // The video and audio fields keep their defaults when the user reports no status object.
        if (videoStatusObj != null) {
            inMeetingUserInfo.getVideoStatus().setSending(videoStatusObj.getIsSending());
            inMeetingUserInfo.getVideoStatus().setVideoQuality(videoStatusObj.getVideoQuality());
        }
        ConfAppProtos.CmmAudioStatus audioStatusObj = cmmUser.getAudioStatusObj();
        if (audioStatusObj != null) {
            inMeetingUserInfo.getAudioStatus().setMuted(audioStatusObj.getIsMuted());
            inMeetingUserInfo.getAudioStatus().setTalking(audioStatusObj.getIsTalking());
            inMeetingUserInfo.getAudioStatus().setAudioType(audioStatusObj.getAudiotype());
        }
        // Webinar attendee status is filled only for view-only users, and allowTalk mirrors
        // whether that user may talk.
        if (cmmUser.isViewOnlyUser() || cmmUser.isViewOnlyUserCanTalk()) {
            inMeetingUserInfo.getWebinarAttendeeStatus().setAllowTalk(cmmUser.isViewOnlyUserCanTalk());
        }
        return inMeetingUserInfo;
    }

    /**
     * Q&A role codes 0, 1 and 2 become attendee, panelist and host. Any other code leaves
     * USERROLE_NONE. No audio, video or avatar data is available from a Q&A buddy.
     */
    public static InMeetingUserInfo toInMeetingUserInfo(ZoomQABuddy zoomQABuddy) {
        InMeetingUserInfo inMeetingUserInfo = new InMeetingUserInfo();
        inMeetingUserInfo.setUserId(zoomQABuddy.getNodeID());
        inMeetingUserInfo.setUserName(zoomQABuddy.getName());
        inMeetingUserInfo.setRaisedHandState(zoomQABuddy.getRaiseHandStatus());
        InMeetingUserInfo.InMeetingUserRole inMeetingUserRole = InMeetingUserInfo.InMeetingUserRole.USERROLE_NONE;
        int role = zoomQABuddy.getRole();
        if (role == 0) {
            inMeetingUserRole = InMeetingUserInfo.InMeetingUserRole.USERROLE_ATTENDEE;
        } else if (role == 1) {
            inMeetingUserRole = InMeetingUserInfo.InMeetingUserRole.USERROLE_PANELIST;
        } else if (role == 2) {
            inMeetingUserRole = InMeetingUserInfo.InMeetingUserRole.USERROLE_HOST;
        }
        inMeetingUserInfo.setInMeetingUserRole(inMeetingUserRole);
        inMeetingUserInfo.getWebinarAttendeeStatus().setAllowTalk(zoomQABuddy.isAttendeeCanTalk());
        return inMeetingUserInfo;
    }

    public static synchronized boolean isCallerAllowedBySdk() {
        synchronized (MeetingUtil.class) {
            // Frame of the code that called the public SDK method
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
            CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
            // Absent a stack frame or a conference context, the call is allowed rather than
            // refused.
            if (stackTraceElement == null || confContext == null) {
                return true;
            }
            SDKConfContext sdkConfContext = confContext.getSDKConfContext();
            if (sdkConfContext != null) {
                // The caller is identified as "ClassName.methodName" and checked together with the
                // value 500. When there is no SDK conference context, the code falls through and
                // allows the call.
                return sdkConfContext.isVaildCallForSDK(stackTraceElement.getClassName() + "." + stackTraceElement.getMethodName(), 500);
            }
            return true;
        }
    }
}
