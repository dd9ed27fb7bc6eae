/*
 * Provides in-meeting annotation controls: each action checks conference and webinar state before
 * it delegates to AnnotationManager, and the share-permission queries read ConfMgr's
 * ShareSessionMgr. The constructor subscribes two callbacks. Changes in share-source annotation
 * support are passed to every registered InMeetingAnnotationListener. A user-status change with
 * code 52 stores that user's node id in senderNodeId. canDoAnnotation later passes that stored id
 * to the sender-support check, so its answer depends on the latest code-52 event. This class never
 * removes the two subscriptions.
 */
package us.zoom.sdk;

import com.belrozo.annotate.AnnoToolType;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.SdkConfUIBridge;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.confapp.ZoomShareUI;
import com.belrozo.videobox.sdk.AnnotationManager;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

final class InMeetingAnnotationControllerImpl implements InMeetingAnnotationController {
    private SdkConfUIBridge.ISDKConfUIListener sdkConfUIListener;
    private ZoomShareUI.IZoomShareUIListener shareUIListener;
    /**
     * Node id from the latest status-52 event: 0 until such an event arrives, and -1 if that
     * event's user could not be found.
     */
    private long senderNodeId = 0;
    /**
     * Holds InMeetingAnnotationListener instances typed as IListener; the share callback casts
     * each one back before calling it.
     */
    private ListenerList listeners = new ListenerList();

    public InMeetingAnnotationControllerImpl() {
        this.sdkConfUIListener = new SdkConfUIBridge.SimpleSDKConfUIListener() {
            @Override
            public boolean onUserStatusChanged(int i, long j, int i2) {
                // Only the status code and the user id are used; the third argument is ignored.
                return InMeetingAnnotationControllerImpl.this.handleUserStatusChanged(i, j);
            }
        };
        this.shareUIListener = new ZoomShareUI.SimpleZoomShareUIListener() {
            @Override
            public void OnShareSourceAnnotationSupportPropertyChanged(long j, boolean z) {
                // A null result from getAll is skipped. The long source id is narrowed by an int
                // cast, so values above Integer.MAX_VALUE wrap around.
                IListener[] all = InMeetingAnnotationControllerImpl.this.listeners.getAll();
                if (all != null) {
                    for (IListener iListener : all) {
                        ((InMeetingAnnotationController.InMeetingAnnotationListener) iListener).onAnnotationSupportChanaged((int) j, z);
                    }
                }
            }
        };
        // Subscribing in the constructor means events flow as soon as the controller exists;
        // events that arrive before any listener is added reach no one.
        SdkConfUIBridge.getInstance().addListener(this.sdkConfUIListener);
        ZoomShareUI.getInstance().addListener(this.shareUIListener);
    }

    private boolean handleUserStatusChanged(int i, long j) {
        // For code 52 with a known user, senderNodeId becomes that user's node id; for code 52
        // with an unknown user it becomes -1. Any other code leaves senderNodeId unchanged and
        // returns false only when the user is unknown.
        long nodeIdByUserId = getNodeIdByUserId(j);
        if (nodeIdByUserId == -1 && i != 52) {
            return false;
        }
        if (i != 52) {
            return true;
        }
        this.senderNodeId = nodeIdByUserId;
        return true;
    }

    private static long getNodeIdByUserId(long j) {
        // -1 marks a user id with no CmmUser in the current conference.
        CmmUser userById = ConfMgr.getInstance().getUserById(j);
        if (userById != null) {
            return userById.getNodeId();
        }
        return -1L;
    }

    @Override
    public void addListener(InMeetingAnnotationController.InMeetingAnnotationListener inMeetingAnnotationListener) {
        this.listeners.add(inMeetingAnnotationListener);
    }

    @Override
    public void removeListener(InMeetingAnnotationController.InMeetingAnnotationListener inMeetingAnnotationListener) {
        this.listeners.remove(inMeetingAnnotationListener);
    }

    @Override
    public MobileRTCSDKError startAnnotation() {
        // Both guards return WRONG_USEAGE, so a caller cannot tell a missing conference from a
        // view-only webinar; only after both pass is AnnotationManager called and its boolean
        // mapped to SUCCESS or OTHER_ERROR.
        if (!MeetingUtil.isConfAvailable(true)) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (!isAnnotationAllowed()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        return AnnotationManager.getInstance().startAnnotation() ? MobileRTCSDKError.SDKERR_SUCCESS : MobileRTCSDKError.SDKERR_OTHER_ERROR;
    }

    @Override
    public MobileRTCSDKError stopAnnotation() {
        if (!MeetingUtil.isConfAvailable(true)) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (!isAnnotationAllowed()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        return AnnotationManager.getInstance().stopAnnotation() ? MobileRTCSDKError.SDKERR_SUCCESS : MobileRTCSDKError.SDKERR_OTHER_ERROR;
    }

    @Override
    public MobileRTCSDKError setToolColor(int i) {
        if (!MeetingUtil.isConfAvailable(true)) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (!isAnnotationAllowed()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        return AnnotationManager.getInstance().setToolColor(i) ? MobileRTCSDKError.SDKERR_SUCCESS : MobileRTCSDKError.SDKERR_OTHER_ERROR;
    }

    @Override
    public MobileRTCSDKError setToolType(InMeetingAnnotationController.AnnotationToolType annotationToolType) {
        if (!MeetingUtil.isConfAvailable(true)) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (!isAnnotationAllowed()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        // The SDK tool enum is converted first, so NONE_DRAWING and any unlisted tool are applied
        // as the pen.
        return AnnotationManager.getInstance().setCurAnnoTool(toAnnoToolType(annotationToolType)) ? MobileRTCSDKError.SDKERR_SUCCESS : MobileRTCSDKError.SDKERR_OTHER_ERROR;
    }

    @Override
    public MobileRTCSDKError setToolWidth(int i) {
        if (!MeetingUtil.isConfAvailable(true)) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (!isAnnotationAllowed()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        return AnnotationManager.getInstance().setToolWidth(i) ? MobileRTCSDKError.SDKERR_SUCCESS : MobileRTCSDKError.SDKERR_OTHER_ERROR;
    }

    @Override
    public MobileRTCSDKError clear() {
        if (!MeetingUtil.isConfAvailable(true)) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (!isAnnotationAllowed()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        return AnnotationManager.getInstance().eraseAll() ? MobileRTCSDKError.SDKERR_SUCCESS : MobileRTCSDKError.SDKERR_OTHER_ERROR;
    }

    @Override
    public MobileRTCSDKError undo() {
        if (!MeetingUtil.isConfAvailable(true)) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (!isAnnotationAllowed()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        return AnnotationManager.getInstance().undo() ? MobileRTCSDKError.SDKERR_SUCCESS : MobileRTCSDKError.SDKERR_OTHER_ERROR;
    }

    @Override
    public MobileRTCSDKError redo() {
        if (!MeetingUtil.isConfAvailable(true)) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (!isAnnotationAllowed()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        return AnnotationManager.getInstance().redo() ? MobileRTCSDKError.SDKERR_SUCCESS : MobileRTCSDKError.SDKERR_OTHER_ERROR;
    }

    @Override
    public boolean isPresenter() {
        return AnnotationManager.getInstance().isPresenter();
    }

    /**
     * Has no separate result for NONE_DRAWING: it maps to PEN, as does the default branch, so
     * every input yields one of the five AnnoToolType values shown.
     */
    private static AnnoToolType toAnnoToolType(InMeetingAnnotationController.AnnotationToolType annotationToolType) {
        switch (annotationToolType) {
            case ANNO_TOOL_NONE_DRAWING:
                return AnnoToolType.ANNO_TOOL_TYPE_PEN;
            case ANNO_TOOL_TYPE_PEN:
                return AnnoToolType.ANNO_TOOL_TYPE_PEN;
            case ANNO_TOOL_TYPE_HIGHLIGHTER:
                return AnnoToolType.ANNO_TOOL_TYPE_HIGHLIGHTER;
            case ANNO_TOOL_TYPE_SPOTLIGHT:
                return AnnoToolType.ANNO_TOOL_TYPE_SPOTLIGHT;
            case ANNO_TOOL_TYPE_ERASER:
                return AnnoToolType.ANNO_TOOL_TYPE_ERASER;
            case ANNO_TOOL_TYPE_AUTO_ARROW2:
                return AnnoToolType.ANNO_TOOL_TYPE_AUTO_ARROW2;
            default:
                return AnnoToolType.ANNO_TOOL_TYPE_PEN;
        }
    }

    /**
     * True only while a conference is available and the user is not in view-only webinar mode.
     */
    private static boolean isAnnotationAllowed() {
        return MeetingUtil.isConfAvailable(true) && !MeetingUtil.isWebinarViewOnly();
    }

    @Override
    public boolean canDisableViewerAnnotation() {
        // Requires an available conference, a non-null local user, a share session object, and
        // share status exactly 2.
        if (MeetingUtil.isConfAvailable(true) && ConfMgr.getInstance().getMyself() != null) {
            ShareSessionMgr shareObj = ConfMgr.getInstance().getShareObj();
            if (shareObj == null) {
                return false;
            }
            return shareObj.getShareStatus() == 2;
        }
        return false;
    }

    @Override
    public boolean canDoAnnotation() {
        if (!MeetingUtil.isConfAvailable(true)) {
            return false;
        }
        ShareSessionMgr shareObj = ConfMgr.getInstance().getShareObj();
        if (shareObj == null) {
            return false;
        }
        int shareStatus = shareObj.getShareStatus();
        // Share statuses 1, 2 and 3 qualify. The sender check uses the stored senderNodeId, so
        // before any code-52 event it asks about node 0.
        return (shareStatus == 3 || shareStatus == 2 || shareStatus == 1) && shareObj.senderSupportAnnotation(this.senderNodeId);
    }

    @Override
    public boolean isViewerAnnotationDisabled() {
        // Unlike the other queries this one defaults to true, so with no conference or no share
        // session, viewer annotation reads as disabled.
        if (!MeetingUtil.isConfAvailable(true)) {
            return true;
        }
        ShareSessionMgr shareObj = ConfMgr.getInstance().getShareObj();
        if (shareObj == null) {
            return true;
        }
        return shareObj.isAttendeeAnnotationDisabledForMySharedContent();
    }

    @Override
    public MobileRTCSDKError disableViewerAnnotation(boolean z) {
        if (!MeetingUtil.isConfAvailable(true)) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (!canDisableViewerAnnotation()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        // canDisableViewerAnnotation has just confirmed a non-null share object with status 2, and
        // the call's boolean result is mapped to SUCCESS or OTHER_ERROR.
        return ConfMgr.getInstance().getShareObj().DisableAttendeeAnnotationForMySharedContent(z) ? MobileRTCSDKError.SDKERR_SUCCESS : MobileRTCSDKError.SDKERR_OTHER_ERROR;
    }
}
