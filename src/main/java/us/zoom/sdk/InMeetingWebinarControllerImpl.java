/*
 * Exposes webinar host controls (promoting and demoting participants, letting attendees talk,
 * switching panelist video and attendee chat) by checking meeting state and the caller's role,
 * then issuing commands through the ConfMgr singleton. Every method that returns a
 * MobileRTCSDKError first runs the same checks: the meeting is available, it is a webinar, it is
 * ready, and the caller is host or co-host. Only then does it check the current state. Two inner
 * listeners, registered in the constructor, receive conference and user events, repost them to the
 * main thread and pass them to the registered InMeetingWebinarListener objects. Promote and demote
 * share one timestamp, which throttles the two of them together.
 */
package us.zoom.sdk;

import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.SDKMeetingEventSinkUI;
import com.belrozo.videobox.confapp.SdkConfUIBridge;
import com.belrozo.videobox.confapp.qa.ZoomQABuddy;
import com.belrozo.videobox.confapp.qa.ZoomQAComponent;
import com.belrozo.videobox.sdk.MainThreadPoster;
import com.belrozo.videobox.util.AttendeeUtil;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;
import us.zoom.androidlib.utils.ZmStringUtils;

/**
 * Package-private implementation. One instance registers itself with the two event singletons as
 * soon as it is constructed.
 */
final class InMeetingWebinarControllerImpl implements InMeetingWebinarController
{
    /**
     * Holds the InMeetingWebinarListener callbacks. The dispatch methods cast every entry back to
     * that type, so only objects added through addListener should end up here.
     */
    private ListenerList listeners;
    /**
     * Wall-clock time in ms of the last promote or demote request that reached ConfMgr. Starting
     * at 0 means the first request is never throttled, because currentTimeMillis is far larger
     * than 500.
     */
    private long lastActionTime = 0;

    /**
     * Forwards only conference events 110, 111 and 28, and user events 28 and 29. All other codes
     * are dropped inside the posted runnable.
     */
    private SdkConfUIBridge.ISDKConfUIListener confUiListener = new SdkConfUIBridge.SimpleSDKConfUIListener()
    {
        @Override
        public boolean onConfStatusChanged2(final int event, final long lParam)
        {
            // Posts to the main thread, so dispatch and listener callbacks never run on the thread
            // that raised the event. The parameters are final so the runnable can capture them.
            MainThreadPoster.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    switch (event) {
                        case 110:
                            dispatchConfStatusEvent(event, lParam);
                            break;
                        case 111:
                            dispatchConfStatusEvent(event, lParam);
                            break;
                        case 28:
                            dispatchConfStatusEvent(event, lParam);
                            break;
                    }
                }
            });

            // Returns true as soon as the post is queued, before the listeners have run.
            return true;
        }

        @Override
        public boolean onUserStatusChanged(final int event, final long lUserId, int status)
        {
            // The status argument is not captured. Only the event code and the user id reach
            // dispatchSelfTalkEvent.
            MainThreadPoster.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    switch (event) {
                        case 28:
                            dispatchSelfTalkEvent(28, lUserId);
                            break;
                        case 29:
                            dispatchSelfTalkEvent(29, lUserId);
                            break;
                    }
                }
            });

            return true;
        }
    };

    /**
     * Receives the panelist-video and attendee-talk notifications and hops them onto the main
     * thread, like the conference listener above.
     */
    private SDKMeetingEventSinkUI.ISDKMeetingEventSinkUIListener meetingEventListener = new SDKMeetingEventSinkUI.SimpleSDKMeetingEventSinkUIListener()
    {
        @Override
        public void onAllowDisallowStartVideoNotification(final boolean allow)
        {
            // The allow flag is passed straight through, so true leads to the allow callback and
            // false to the disallow one.
            MainThreadPoster.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    notifyPanelistVideoChanged(allow);
                }
            });
        }

        @Override
        public void onAttendeeCanTalkStatusChanged(final long userId, final boolean allowTalk, final boolean authorized)
        {
            MainThreadPoster.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    notifyAttendeeAudioStatus(userId, allowTalk, authorized);
                }
            });
        }
    };

    /**
     * Registration happens here, so events can arrive before any listener has been added. Until
     * then a dispatch finds no listeners and does nothing.
     */
    public InMeetingWebinarControllerImpl()
    {
        listeners = new ListenerList();
        SdkConfUIBridge.getInstance().addListener(confUiListener);
        SDKMeetingEventSinkUI.getInstance().addListener(meetingEventListener);
    }

    @Override
    public void addListener(InMeetingWebinarListener listener)
    {
        listeners.add(listener);
    }

    @Override
    public void removeListener(InMeetingWebinarListener listener)
    {
        listeners.remove(listener);
    }

    /**
     * Asks ConfMgr to promote an attendee, identified by node id, to panelist, after looking up
     * the attendee's JID in the QA component.
     */
    @Override
    public MobileRTCSDKError promptAttendee2Panelist(long userId)
    {
        if (!MeetingUtil.isConfAvailable(true))
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        // The throttle comes before the webinar, readiness and role checks, and a rejected call
        // leaves lastActionTime unchanged. Example: a promote at t=1000 followed by a demote at
        // t=1400 gives 400 <= 500 and is rejected; a retry at t=1501 gives 501 and passes.
        long now = System.currentTimeMillis();
        // reject promote/demote requests issued within 500 ms of the previous one
        if (now - lastActionTime <= 500)
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        if (!MeetingUtil.isWebinarConf())
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        if (!MeetingUtil.isConfReady())
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        if (!MeetingUtil.isMyselfHostOrCoHost()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        // Here a missing CmmUser is not an error. The user checks are skipped and the JID lookup
        // below decides. Demote instead rejects a missing user with INVALID_PARAMETER.
        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        if (null != user) {
            String zoomUserId = user.getUserZoomID();
            boolean isOriginalHost = ConfMgr.getInstance().isUserOriginalorAltHost(zoomUserId);
            if (user.isPureCallInUser()
                    || user.isH323User()
                    || isOriginalHost) {
                return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
            }
        }
        // Without the QA component no JID can be resolved, which counts as wrong usage rather than
        // a bad parameter.
        ZoomQAComponent component = ConfMgr.getInstance().getQAComponent();
        if (null == component)
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        String userJID = component.getUserJIDByNodeID(userId);
        if (ZmStringUtils.isEmptyOrNull(userJID))
            return MobileRTCSDKError.SDKERR_INVALID_PARAMETER;
        // Stamped only after every check passes and before the command runs, so a request that
        // ConfMgr rejects (OTHER_ERROR) still starts a new 500 ms window.
        lastActionTime = System.currentTimeMillis();
        boolean result = ConfMgr.getInstance().promotePanelist(userJID);
        return result ? MobileRTCSDKError.SDKERR_SUCCESS : MobileRTCSDKError.SDKERR_OTHER_ERROR;
    }

    @Override
    public MobileRTCSDKError depromptPanelist2Attendee(long userId)
    {
        if (!MeetingUtil.isConfAvailable(true))
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        long now = System.currentTimeMillis();
        // reject promote/demote requests issued within 500 ms of the previous one
        if (now - lastActionTime <= 500)
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        if (!MeetingUtil.isWebinarConf())
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        if (!MeetingUtil.isConfReady())
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        if (!MeetingUtil.isMyselfHostOrCoHost()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        if (null == user)
            return MobileRTCSDKError.SDKERR_INVALID_PARAMETER;
        String zoomUserId = user.getUserZoomID();
        boolean isOriginalHost = ConfMgr.getInstance().isUserOriginalorAltHost(zoomUserId);
        if (user.isPureCallInUser()
                || user.isH323User()
                || isOriginalHost) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        ZoomQAComponent component = ConfMgr.getInstance().getQAComponent();
        if (null == component)
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        String userJID = component.getUserJIDByNodeID(userId);
        if (ZmStringUtils.isEmptyOrNull(userJID))
            return MobileRTCSDKError.SDKERR_INVALID_PARAMETER;
        // Same timing rule as in promote: the window starts whether downgradeToAttendee succeeds
        // or fails.
        lastActionTime = System.currentTimeMillis();
        boolean result = ConfMgr.getInstance().downgradeToAttendee(userJID);
        return result ? MobileRTCSDKError.SDKERR_SUCCESS : MobileRTCSDKError.SDKERR_OTHER_ERROR;
    }

    /**
     * True only when the meeting is available and the conference context reports view-only client
     * support. A null context gives false.
     */
    @Override
    public boolean isSupportAttendeeTalk()
    {
        if (!MeetingUtil.isConfAvailable(true))
            return false;
        CmmConfContext cmmConfContext = ConfMgr.getInstance().getConfContext();
        if (null != cmmConfContext) {
            if (cmmConfContext.isMMRSupportViewOnlyClient())
                return true;
        }
        return false;
    }

    /**
     * Sends user command 28 for the attendee. It fails with WRONG_USEAGE if the attendee can
     * already talk, so repeated calls do not resend the command.
     */
    @Override
    public MobileRTCSDKError allowAttendeeTalk(long userId)
    {
        if (!MeetingUtil.isConfAvailable(true))
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        if (!MeetingUtil.isWebinarConf())
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        if (!MeetingUtil.isConfReady())
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        if (!MeetingUtil.isMyselfHostOrCoHost()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        // The node id is resolved to a QA buddy. Ids that the QA side does not know are treated as
        // invalid parameters.
        ZoomQABuddy buddy = AttendeeUtil.getQABuddyByNodeId(userId);
        if (null == buddy)
            return MobileRTCSDKError.SDKERR_INVALID_PARAMETER;
        if (buddy.isAttendeeCanTalk()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }

        // user command 28: allow the attendee to talk
        boolean ret = ConfMgr.getInstance().handleUserCmd(28, userId);
        return ret ? MobileRTCSDKError.SDKERR_SUCCESS : MobileRTCSDKError.SDKERR_OTHER_ERROR;
    }

    @Override
    public MobileRTCSDKError disAllowAttendeeTalk(long userId)
    {
        if (!MeetingUtil.isConfAvailable(true))
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        if (!MeetingUtil.isWebinarConf())
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        if (!MeetingUtil.isConfReady())
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        if (!MeetingUtil.isMyselfHostOrCoHost()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        ZoomQABuddy buddy = AttendeeUtil.getQABuddyByNodeId(userId);
        if (null == buddy)
            return MobileRTCSDKError.SDKERR_INVALID_PARAMETER;
        // Precondition is the reverse of allowAttendeeTalk: the attendee must currently be able to
        // talk.
        if (!buddy.isAttendeeCanTalk()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }

        // user command 29: stop the attendee from talking
        boolean ret = ConfMgr.getInstance().handleUserCmd(29, userId);
        return ret ? MobileRTCSDKError.SDKERR_SUCCESS : MobileRTCSDKError.SDKERR_OTHER_ERROR;
    }

    /**
     * Sends conference command 113, but only while start video is currently disabled. If it is
     * already allowed, the call returns WRONG_USEAGE and sends nothing.
     */
    @Override
    public MobileRTCSDKError allowPanelistStartVideo()
    {
        if (!MeetingUtil.isConfAvailable(true))
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        if (!MeetingUtil.isWebinarConf())
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        if (!MeetingUtil.isConfReady())
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        if (!MeetingUtil.isMyselfHostOrCoHost()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        // A missing status object is treated as wrong usage, because the current video setting
        // cannot be checked without it.
        CmmConfStatus status = ConfMgr.getInstance().getConfStatusObj();
        if (null == status)
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        if (!status.isStartVideoDisabled())
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        boolean result = ConfMgr.getInstance().handleConfCmd(113);
        return result ? MobileRTCSDKError.SDKERR_SUCCESS : MobileRTCSDKError.SDKERR_OTHER_ERROR;
    }

    @Override
    public MobileRTCSDKError disallowPanelistStartVideo()
    {
        if (!MeetingUtil.isConfAvailable(true))
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        if (!MeetingUtil.isWebinarConf())
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        if (!MeetingUtil.isConfReady())
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        if (!MeetingUtil.isMyselfHostOrCoHost()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        CmmConfStatus status = ConfMgr.getInstance().getConfStatusObj();
        if (null == status)
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        // Only proceeds while start video is allowed, then sends conference command 114.
        if (status.isStartVideoDisabled())
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        boolean result = ConfMgr.getInstance().handleConfCmd(114);
        return result ? MobileRTCSDKError.SDKERR_SUCCESS : MobileRTCSDKError.SDKERR_OTHER_ERROR;
    }

    /**
     * The inverse of isStartVideoDisabled. It returns false, not an error, when the meeting or the
     * status object is unavailable.
     */
    @Override
    public boolean isAllowPanellistStartVideo()
    {
        if (!MeetingUtil.isConfAvailable(true))
            return false;
        CmmConfStatus status = ConfMgr.getInstance().getConfStatusObj();
        if (null == status)
            return false;
        if (status.isStartVideoDisabled())
            return false;
        return true;
    }

    /**
     * Sends conference command 116 only when chat is currently disallowed. On success it also
     * updates the local status object.
     */
    @Override
    public MobileRTCSDKError allowAttendeeChat()
    {
        if (!MeetingUtil.isConfAvailable(true))
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        if (!MeetingUtil.isWebinarConf())
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        if (!MeetingUtil.isConfReady())
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        if (!MeetingUtil.isMyselfHostOrCoHost()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        boolean bAllow = ConfMgr.getInstance().isAllowAttendeeChat();
        if (bAllow)
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        // The local privilege is set only after the command succeeds. A null status object still
        // returns SUCCESS, with no local update.
        boolean result = ConfMgr.getInstance().handleConfCmd(116);
        if (result)
        {
            CmmConfStatus status = ConfMgr.getInstance().getConfStatusObj();
            if (null != status)
                status.changeAttendeeChatPriviledge(1);
            return MobileRTCSDKError.SDKERR_SUCCESS;
        }
        else
        {
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
    }

    /**
     * Reverse of allowAttendeeChat: requires chat to be allowed, sends command 117, and on success
     * sets privilege 4 locally.
     */
    @Override
    public MobileRTCSDKError disallowAttendeeChat()
    {
        if (!MeetingUtil.isConfAvailable(true))
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        if (!MeetingUtil.isWebinarConf())
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        if (!MeetingUtil.isConfReady())
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        if (!MeetingUtil.isMyselfHostOrCoHost()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        boolean bAllow = ConfMgr.getInstance().isAllowAttendeeChat();
        if (!bAllow)
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        boolean result = ConfMgr.getInstance().handleConfCmd(117);
        if (result)
        {
            CmmConfStatus status = ConfMgr.getInstance().getConfStatusObj();
            if (null != status)
                status.changeAttendeeChatPriviledge(4);
            return MobileRTCSDKError.SDKERR_SUCCESS;
        }
        else
        {
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
    }

    /**
     * Reads the chat setting directly from ConfMgr. It returns false when the meeting is
     * unavailable, which also decides the event-28 branch in dispatchConfStatusEvent.
     */
    @Override
    public boolean isAllowAttendeeChat()
    {
        if (!MeetingUtil.isConfAvailable(true))
            return false;
        return ConfMgr.getInstance().isAllowAttendeeChat();
    }

    /**
     * Runs on the main thread. Only a host or co-host receives these results. For every other role
     * the event is silently consumed and true is returned.
     */
    private boolean dispatchConfStatusEvent(int event, long lParam)
    {
        if (MeetingUtil.isCallbackDisabled()) {
            return true;
        }

        if (!MeetingUtil.isMyselfHostOrCoHost()) {
            return true;
        }

        IListener[] list = listeners.getAll();
        if (null != list) {
            for (IListener listener1 : list) {
                InMeetingWebinarListener listener = (InMeetingWebinarListener) listener1;
                switch (event) {
                    case 110:
                        listener.onPromptAttendee2PanelistResult(lParam);
                        break;
                    case 111:
                        listener.onDepromptPanelist2AttendeeResult(lParam);
                        break;
                    // Event 28 carries no allow/disallow flag, so the current chat setting is read
                    // once per listener at dispatch time to choose the callback.
                    case 28:
                        if (isAllowAttendeeChat())
                            listener.onAllowAttendeeChatResult();
                        else
                            listener.onDisallowAttendeeChatResult();
                        break;
                }
            }
        }

        return true;
    }

    /**
     * Passes talk events on only when they concern the local user. Another user's id returns false
     * without notifying anyone.
     */
    private boolean dispatchSelfTalkEvent(int event, long lUserId) {
        if (MeetingUtil.isCallbackDisabled()) {
            return true;
        }

        // When the status object is null, the self check is skipped and every listener is notified
        // whatever the user id.
        CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatusObj();
        if (null != confStatus) {
            if (!confStatus.isMyself(lUserId))
                return false;
        }

        IListener[] list = listeners.getAll();
        if (null != list) {
            for (IListener listener1 : list) {
                InMeetingWebinarListener listener = (InMeetingWebinarListener) listener1;
                switch (event) {
                    case 28:
                        listener.onSelfAllowTalkNotification();
                        break;
                    case 29:
                        listener.onSelfDisallowTalkNotification();
                        break;
                }
            }
        }
        return true;
    }

    /**
     * Unlike the two dispatch methods, the notify methods are also suppressed by
     * isNotificationBlocked. They apply no role check.
     */
    private void notifyPanelistVideoChanged(boolean isStart) {
        if (MeetingUtil.isCallbackDisabled())
            return;
        if (MeetingUtil.isNotificationBlocked()) {
            return;
        }

        IListener[] list = listeners.getAll();
        if (null != list) {
            for (IListener listener1 : list) {
                InMeetingWebinarListener listener = (InMeetingWebinarListener) listener1;
                if (isStart)
                    listener.onAllowPanelistStartVideoNotification();
                else
                    listener.onDisallowPanelistStartVideoNotification();
            }
        }
    }

    /**
     * Passes the user id and both flags through unchanged to every listener. There is no self or
     * role filter here, so all talk-status changes are reported.
     */
    private void notifyAttendeeAudioStatus(long lParam, final boolean allowTalk, final boolean authorized) {
        if (MeetingUtil.isCallbackDisabled())
            return;
        if (MeetingUtil.isNotificationBlocked()) {
            return;
        }

        IListener[] list = listeners.getAll();
        if (null != list) {
            for (IListener listener1 : list) {
                InMeetingWebinarListener listener = (InMeetingWebinarListener) listener1;
                listener.onAttendeeAudioStatusNotification(lParam, allowTalk, authorized);
            }
        }
    }
}
