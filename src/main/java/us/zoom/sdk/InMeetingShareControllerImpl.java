/*
 * Exposes in-meeting sharing: it starts and stops a share session, shares either a screen capture
 * started from an Intent or a view supplied by the caller, locks sharing, and reports share state.
 * Each start call first checks that the conference is available, that the user is not a view-only
 * webinar attendee, and that canStartShare allows it. Screen sharing takes two steps:
 * startShareScreenSession opens the session and prepares capture, then startShareScreenContent
 * begins sending. The shareView field is shared with a conference UI listener registered in the
 * constructor, and user status events are passed on to the registered InMeetingShareListener
 * objects.
 */
package us.zoom.sdk;

import android.content.Intent;

import com.belrozo.annotate.AnnoDataMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.SdkConfUIBridge;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.sdk.MeetingUiHelper;
import com.belrozo.videobox.sdk.SdkShareScreenMgr;
import com.belrozo.videobox.share.ScreenShareMgr;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

final class InMeetingShareControllerImpl implements InMeetingShareController {
    /**
     * Holds the view being shared, or null. At most one view is shared at a time, because
     * startShareViewContent rejects a new view while this is set.
     */
    private MobileRTCShareView shareView;
    private ListenerList listeners;
    /**
     * Keeps the instance that the constructor registers with SdkConfUIBridge.
     */
    private SdkConfUIBridge.ISDKConfUIListener confUiListener;

    /**
     * Maps a user id to that user's node id, and returns -1 when no user matches.
     */
    private static long getUserNodeId(long j) {
        CmmUser userById = ConfMgr.getInstance().getUserById(j);
        return userById != null ? userById.getNodeId() : -1L;
    }

    /**
     * Returns false when the conference or the share object is unavailable; otherwise returns what
     * setCaptureObject(false) reports. Both content-start methods use this as their success
     * result.
     */
    private static boolean prepareCapture() {
        if (!MeetingUtil.isConfAvailable(true)) {
            return false;
        }
        ShareSessionMgr shareObj = ConfMgr.getInstance().getShareObj();
        if (shareObj == null) {
            return false;
        }
        return shareObj.setCaptureObject(false);
    }

    public InMeetingShareControllerImpl() {
        ListenerList listenerList = new ListenerList();
        this.listeners = listenerList;
        this.shareView = null;
        this.confUiListener = new SdkConfUIBridge.SimpleSDKConfUIListener() {
            @Override // com.belrozo.videobox.confapp.SdkConfUIBridge.ISDKConfUIListener
            public final boolean onConfStatusChanged2(int i, long j) {
                // On conference status 1, any active view share is stopped and the field is
                // cleared, so a later startShareViewContent is not rejected by its non-null check.
                if (i == 1 && null != InMeetingShareControllerImpl.this.shareView) {
                    InMeetingShareControllerImpl.this.shareView.stop();
                    InMeetingShareControllerImpl.this.shareView = null;
                }
                return true;
            }

            @Override // com.belrozo.videobox.confapp.SdkConfUIBridge.ISDKConfUIListener
            public final boolean onUserStatusChanged(int i, long j, int i2) {
                // The third argument is not passed on; the result is whatever dispatchUserStatus
                // reports.
                return InMeetingShareControllerImpl.this.dispatchUserStatus(i, j);
            }

            @Override // com.belrozo.videobox.confapp.SdkConfUIBridge.ISDKConfUIListener
            public final void onAnnotateStartedUp(boolean z, long j) {
                // Annotation events are forwarded only when the customized UI is on and this user
                // is sharing a screen; otherwise they are dropped.
                if (MeetingUiHelper.isCustomizedUiEnabled() && InMeetingShareControllerImpl.this.isSharingScreen()) {
                    SdkShareScreenMgr.getInstance().onAnnotateStartedUp(z, j);
                }
            }

            @Override // com.belrozo.videobox.confapp.SdkConfUIBridge.ISDKConfUIListener
            public final void onAnnotateShutDown() {
                if (MeetingUiHelper.isCustomizedUiEnabled() && InMeetingShareControllerImpl.this.isSharingScreen()) {
                    SdkShareScreenMgr.getInstance().onAnnotateShutDown();
                }
            }
        };
        // Registering here means share view and user events are handled from construction onward.
        SdkConfUIBridge.getInstance().addListener(this.confUiListener);
    }

    @Override // us.zoom.sdk.InMeetingShareController
    public final void addListener(InMeetingShareListener inMeetingShareListener) {
        this.listeners.add(inMeetingShareListener);
    }

    @Override // us.zoom.sdk.InMeetingShareController
    public final void removeListener(InMeetingShareListener inMeetingShareListener) {
        this.listeners.remove(inMeetingShareListener);
    }

    /**
     * With sharing unlocked, anyone may start. With it locked, only a host, co-host or BO
     * moderator may start. If the self user object is missing, this returns false even for a host.
     */
    private boolean canStartShare() {
        if (!MeetingUtil.isConfAvailable(true)) {
            return false;
        }
        if (!isShareLocked()) {
            return true;
        }
        boolean isMyselfHostOrCoHost = MeetingUtil.isMyselfHostOrCoHost();
        CmmUser myself = ConfMgr.getInstance().getMyself();
        if (myself == null) {
            return false;
        }
        return isMyselfHostOrCoHost || myself.isBOModerator();
    }

    @Override // us.zoom.sdk.InMeetingShareController
    public final MobileRTCSDKError startShareScreenSession(Intent intent) {
        if (!MeetingUtil.isConfAvailable(true)) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (MeetingUtil.isWebinarViewOnly()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        if (!canStartShare()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        if (intent == null) {
            return MobileRTCSDKError.SDKERR_INVALID_PARAMETER;
        }
        // Opens the session through startShareViewSession, which repeats the checks, and hands the
        // Intent to SdkShareScreenMgr only on success. Any error from that step becomes
        // OTHER_ERROR.
        if (startShareViewSession() == MobileRTCSDKError.SDKERR_SUCCESS) {
            SdkShareScreenMgr.getInstance().prepare(intent);
            return MobileRTCSDKError.SDKERR_SUCCESS;
        }
        return MobileRTCSDKError.SDKERR_OTHER_ERROR;
    }

    @Override // us.zoom.sdk.InMeetingShareController
    public final MobileRTCSDKError startShareScreenContent() {
        if (!MeetingUtil.isConfAvailable(true)) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (MeetingUtil.isWebinarViewOnly()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        if (!canStartShare()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        // The result depends only on prepareCapture. Content starts only if SdkShareScreenMgr
        // already reports screen sharing, so SUCCESS can come back without content being started.
        boolean prepareCapture = prepareCapture();
        if (SdkShareScreenMgr.getInstance().isScreenSharing()) {
            SdkShareScreenMgr.getInstance().startShareContent();
        }
        return prepareCapture ? MobileRTCSDKError.SDKERR_SUCCESS : MobileRTCSDKError.SDKERR_OTHER_ERROR;
    }

    @Override // us.zoom.sdk.InMeetingShareController
    public final MobileRTCSDKError stopShareScreen() {
        // Local screen capture stops before the conference checks, so it stops even when the call
        // then returns WRONG_USEAGE or NO_PERMISSION.
        if (SdkShareScreenMgr.getInstance().isScreenSharing()) {
            SdkShareScreenMgr.getInstance().stopShare();
        }
        if (!MeetingUtil.isConfAvailable(true)) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (MeetingUtil.isWebinarViewOnly()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        return stopShareSession() ? MobileRTCSDKError.SDKERR_SUCCESS : MobileRTCSDKError.SDKERR_OTHER_ERROR;
    }

    @Override // us.zoom.sdk.InMeetingShareController
    public final MobileRTCSDKError startShareViewSession() {
        if (!MeetingUtil.isConfAvailable(true)) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (MeetingUtil.isWebinarViewOnly()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        if (!canStartShare()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        ShareSessionMgr shareObj = ConfMgr.getInstance().getShareObj();
        if (shareObj == null) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (shareObj.startShare()) {
            // The share object is fetched again, and the attendee-annotation setting from
            // AnnoDataMgr is applied to my shared content. If this second fetch is null, the call
            // still reports success.
            ShareSessionMgr shareObj2 = ConfMgr.getInstance().getShareObj();
            if (shareObj2 != null) {
                shareObj2.DisableAttendeeAnnotationForMySharedContent(AnnoDataMgr.getInstance().getAttendeeAnnotateDisable());
            }
            return MobileRTCSDKError.SDKERR_SUCCESS;
        }
        return MobileRTCSDKError.SDKERR_OTHER_ERROR;
    }

    @Override // us.zoom.sdk.InMeetingShareController
    public final MobileRTCSDKError startShareViewContent(MobileRTCShareView mobileRTCShareView) {
        if (!MeetingUtil.isConfAvailable(true)) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (MeetingUtil.isWebinarViewOnly()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        if (!canStartShare()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        // A second view while one is active returns INVALID_PARAMETER and leaves the current view
        // running.
        if (this.shareView != null) {
            return MobileRTCSDKError.SDKERR_INVALID_PARAMETER;
        }
        // The field is set before capture is prepared, and the view starts even if prepareCapture
        // failed. It stays in shareView until stopShareView or conference status 1 clears it.
        this.shareView = mobileRTCShareView;
        boolean prepareCapture = prepareCapture();
        mobileRTCShareView.start(true);
        return prepareCapture ? MobileRTCSDKError.SDKERR_SUCCESS : MobileRTCSDKError.SDKERR_OTHER_ERROR;
    }

    @Override // us.zoom.sdk.InMeetingShareController
    public final MobileRTCSDKError stopShareView() {
        // Like stopShareScreen, this stops the local view and clears the field before the
        // conference checks run.
        MobileRTCShareView mobileRTCShareView = this.shareView;
        if (mobileRTCShareView != null) {
            mobileRTCShareView.stop();
            this.shareView = null;
        }
        if (!MeetingUtil.isConfAvailable(true)) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (MeetingUtil.isWebinarViewOnly()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        return stopShareSession() ? MobileRTCSDKError.SDKERR_SUCCESS : MobileRTCSDKError.SDKERR_OTHER_ERROR;
    }

    @Override // us.zoom.sdk.InMeetingShareController
    public final boolean isShareLocked() {
        if (!MeetingUtil.isConfAvailable(true)) {
            return false;
        }
        return ConfMgr.getInstance().isShareLocked();
    }

    @Override // us.zoom.sdk.InMeetingShareController
    public final MobileRTCSDKError lockShare(boolean z) {
        if (!MeetingUtil.isConfAvailable(true)) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        CmmUser myself = ConfMgr.getInstance().getMyself();
        if (myself == null) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        // Only a host or co-host may lock; unlike canStartShare, a BO moderator is refused.
        if (!myself.isHost() && !myself.isCoHost()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        // 82 locks sharing, 83 unlocks it
        return ConfMgr.getInstance().handleConfCmd(z ? 82 : 83) ? MobileRTCSDKError.SDKERR_SUCCESS : MobileRTCSDKError.SDKERR_OTHER_ERROR;
    }

    @Override // us.zoom.sdk.InMeetingShareController
    public final boolean isSharingOut() {
        if (!MeetingUtil.isConfAvailable(true)) {
            return false;
        }
        ShareSessionMgr shareObj = ConfMgr.getInstance().getShareObj();
        if (shareObj == null) {
            return false;
        }
        // Only share status 2 counts as sharing out; isOtherSharing tests status 3 on the same
        // object.
        return shareObj.getShareStatus() == 2;
    }

    @Override // us.zoom.sdk.InMeetingShareController
    public final boolean isSharingScreen() {
        if (!MeetingUtil.isConfAvailable(true)) {
            return false;
        }
        // Both must hold: the session status is sharing out, and one of the two screen managers
        // reports sharing. A view share alone therefore gives false.
        return isSharingOut() && (SdkShareScreenMgr.getInstance().isScreenSharing() || ScreenShareMgr.getInstance().isSharing());
    }

    @Override // us.zoom.sdk.InMeetingShareController
    public final boolean isOtherSharing() {
        // Passes false to isConfAvailable, where the other methods pass true.
        if (!MeetingUtil.isConfAvailable(false)) {
            return false;
        }
        ShareSessionMgr shareObj = ConfMgr.getInstance().getShareObj();
        if (shareObj == null) {
            return false;
        }
        return shareObj.getShareStatus() == 3;
    }

    @Override // us.zoom.sdk.InMeetingShareController
    public final boolean isSenderSupportAnnotation(long j) {
        if (!MeetingUtil.isConfAvailable(true)) {
            return false;
        }
        ShareSessionMgr shareObj = ConfMgr.getInstance().getShareObj();
        if (shareObj == null) {
            return false;
        }
        return shareObj.senderSupportAnnotation(j);
    }

    /**
     * Returns false when there is no share object; otherwise returns the result of stopShare.
     */
    private static boolean stopShareSession() {
        ShareSessionMgr shareObj = ConfMgr.getInstance().getShareObj();
        if (shareObj == null) {
            return false;
        }
        return shareObj.stopShare();
    }

    // 52: active share user changed, 53: share receiving status changed
    private boolean dispatchUserStatus(int i, long j) {
        // In silent mode, events are dropped but reported as handled.
        if (MeetingUtil.isInSilentMode()) {
            return true;
        }
        CmmUser userById = ConfMgr.getInstance().getUserById(j);
        long nodeId = userById != null ? userById.getNodeId() : -1L;
        // An unknown user is passed on only for event 52: for example, 52 with an unknown id calls
        // onShareActiveUser(-1), while 53 with an unknown id returns false and notifies no one.
        // Other codes with a known user loop without calling anything and return true.
        if (nodeId != -1 || i == 52) {
            IListener[] all = this.listeners.getAll();
            if (all != null) {
                for (IListener iListener : all) {
                    // The cast relies on the list holding only InMeetingShareListener objects,
                    // which is all that addListener adds.
                    InMeetingShareListener inMeetingShareListener = (InMeetingShareListener) iListener;
                    if (i == 52) {
                        inMeetingShareListener.onShareActiveUser(nodeId);
                    } else if (i == 53) {
                        inMeetingShareListener.onShareUserReceivingStatus(nodeId);
                    }
                }
                return true;
            }
            return true;
        }
        return false;
    }
}
