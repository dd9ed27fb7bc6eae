/*
 * Exposes remote-control operations on a shared screen to SDK callers and forwards remote-control
 * user events to registered listeners. A conference UI listener is registered with the
 * SdkConfUIBridge singleton at construction. It routes user status events through
 * dispatchRemoteControlEvent, which filters by silent mode and user lookup before calling
 * listeners. Each command method first checks conference availability and fetches the
 * ShareSessionMgr from ConfMgr. It then hands the gesture, text or key to that manager and turns
 * the boolean result into an error code; the manager is fetched anew on each call rather than kept
 * in a field.
 */
package us.zoom.sdk;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.SdkConfUIBridge;
import com.belrozo.videobox.confapp.ShareSessionMgr;

import us.zoom.androidlib.util.ListenerList;

import static us.zoom.sdk.MobileRTCSDKError.SDKERR_NO_PERMISSION;
import static us.zoom.sdk.MobileRTCSDKError.SDKERR_OTHER_ERROR;
import static us.zoom.sdk.MobileRTCSDKError.SDKERR_SUCCESS;

final class RemoteControllerImpl implements InMeetingRemoteController {
    /**
     * Dispatch casts every stored entry to InMeetingRemoteControlListener, so only that type may
     * be added.
     */
    private ListenerList listeners = new ListenerList();

    /**
     * Only onUserStatusChanged is overridden, and its currentAction argument is dropped; only
     * event and userId reach dispatch.
     */
    private SdkConfUIBridge.ISDKConfUIListener confUiListener = new SdkConfUIBridge.SimpleSDKConfUIListener() {
        @Override
        public final boolean onUserStatusChanged(int event, long userId, int currentAction) {
            return dispatchRemoteControlEvent(event, userId);
        }
    };

    /**
     * Returns true without notifying anyone in silent mode. A user id that ConfMgr cannot resolve
     * leaves nodeId at -1, and then any event except 52 returns false at once. Event 57 calls
     * remoteControlStarted and 56 calls onUserGetRemoteControlPrivilege on each listener with the
     * raw userId. Event 52 matches no case, so for an unknown user it reaches the loop, notifies
     * nobody and returns true.
     */
    private boolean dispatchRemoteControlEvent(int event, long userId) {
        if (MeetingUtil.isInSilentMode()) {
            return true;
        }

        CmmUser uiuser = ConfMgr.getInstance().getUserById(userId);
        long nodeId = -1;
        if (uiuser != null) {
            nodeId = uiuser.getNodeId();
        }

        // only event 52 is passed on for an unknown user
        if (nodeId == -1) {
            if (event != 52) {
                return false;
            }
        }

        Object[] listenerArray = listeners.getAll();
        if (listenerArray != null) {
            for (Object listener : listenerArray) {
                InMeetingRemoteControlListener remoteControlListener = (InMeetingRemoteControlListener) listener;
                switch (event) {
                    case 57:
                        remoteControlListener.remoteControlStarted(userId);
                        break;
                    case 56:
                        remoteControlListener.onUserGetRemoteControlPrivilege(userId);
                        break;
                    default:
                        break;
                }
            }
        }
        return true;
    }

    /**
     * Resolves a user id to its node id through ConfMgr, giving -1 when no user matches, the same
     * value dispatchRemoteControlEvent treats as an unknown user.
     */
    private static long getNodeIdByUserId(long userId) {
        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        if (user != null) {
            return user.getNodeId();
        }

        return -1;
    }

    /**
     * Registration happens in the constructor, so bridge events reach this object's listeners as
     * soon as it exists.
     */
    public RemoteControllerImpl() {
        SdkConfUIBridge.getInstance().addListener(confUiListener);
    }
    @Override
    public final void addListener(InMeetingRemoteControlListener listener) {
        listeners.add(listener);
    }

    @Override
    public final void removeListener(InMeetingRemoteControlListener listener) {
        listeners.remove(listener);
    }
    /**
     * Gives false when the conference is unavailable, when no share manager exists and when the
     * manager refuses, so a caller cannot tell these cases apart.
     */
    @Override
    public final boolean hasRemoteControlPrivilegeWithUserId(long remoteId) {
        if (!MeetingUtil.isConfAvailable(true)) {
            return false;
        }

        ShareSessionMgr shareSessionMgr = ConfMgr.getInstance().getShareObj();
        if (shareSessionMgr == null) {
            return false;
        }
        return shareSessionMgr.hasRemoteControlPrivilegeWithUserId(remoteId);
    }

    /**
     * Asks the share manager about the local user's node id from ConfMgr.getMyself(); like the
     * privilege query, it falls back to false when the conference or share manager is unavailable.
     */
    @Override
    public final boolean isRemoteController() {
        if (!MeetingUtil.isConfAvailable(true)) {
            return false;
        }

        ShareSessionMgr shareSessionMgr = ConfMgr.getInstance().getShareObj();
        if (shareSessionMgr == null) {
            return false;
        }
        return shareSessionMgr.isRemoteController(ConfMgr.getInstance().getMyself().getNodeId());
    }
    /**
     * The command methods below share one mapping: an unavailable conference or absent share
     * manager gives OTHER_ERROR, a false from the share manager gives NO_PERMISSION, and true
     * gives SUCCESS. NO_PERMISSION therefore stands for any refusal by ShareSessionMgr, not only a
     * permission check.
     */
    @Override
    public final MobileRTCSDKError startRemoteControl() {
        if (!MeetingUtil.isConfAvailable(true)) {
            return SDKERR_OTHER_ERROR;
        }
        ShareSessionMgr shareSessionMgr = ConfMgr.getInstance().getShareObj();
        if (shareSessionMgr == null) {
            return SDKERR_OTHER_ERROR;
        }
        boolean bSuccess = shareSessionMgr.startRemoteControl();
        return bSuccess ? SDKERR_SUCCESS : SDKERR_NO_PERMISSION;
    }

    /**
     * Passes the local user's node id from getMyself() to the share manager, whereas
     * startRemoteControl passes no user at all.
     */
    @Override
    public final MobileRTCSDKError grabRemoteControl() {
        if (!MeetingUtil.isConfAvailable(true)) {
            return SDKERR_OTHER_ERROR;
        }

        ShareSessionMgr shareSessionMgr = ConfMgr.getInstance().getShareObj();
        if (shareSessionMgr == null) {
            return SDKERR_OTHER_ERROR;
        }
        boolean bSuccess = shareSessionMgr.grabRemoteControl(ConfMgr.getInstance().getMyself().getNodeId());
        return bSuccess ? SDKERR_SUCCESS : SDKERR_NO_PERMISSION;
    }

    /**
     * Coordinates x and y go to the share manager unchanged; no range check or scaling happens in
     * this class.
     */
    @Override
    public final MobileRTCSDKError remoteControlSingleTap(float x, float y) {
        if (!MeetingUtil.isConfAvailable(true)) {
            return SDKERR_OTHER_ERROR;
        }

        ShareSessionMgr shareSessionMgr = ConfMgr.getInstance().getShareObj();
        if (shareSessionMgr == null) {
            return SDKERR_OTHER_ERROR;
        }
        boolean bSuccess = shareSessionMgr.remoteControlSingleTap(x, y);
        return bSuccess ? SDKERR_SUCCESS : SDKERR_NO_PERMISSION;
    }

    /**
     * Same checks and error mapping as the single tap; only the share manager call differs.
     */
    @Override
    public final MobileRTCSDKError remoteControlDoubleTap(float x, float y) {
        if (!MeetingUtil.isConfAvailable(true)) {
            return SDKERR_OTHER_ERROR;
        }

        ShareSessionMgr shareSessionMgr = ConfMgr.getInstance().getShareObj();
        if (shareSessionMgr == null) {
            return SDKERR_OTHER_ERROR;
        }
        boolean bSuccess = shareSessionMgr.remoteControlDoubleTap(x, y);
        return bSuccess ? SDKERR_SUCCESS : SDKERR_NO_PERMISSION;
    }

    /**
     * Coordinates are forwarded as given, with the shared OTHER_ERROR and NO_PERMISSION mapping.
     */
    @Override
    public final MobileRTCSDKError remoteControlLongPress(float x, float y) {
        if (!MeetingUtil.isConfAvailable(true)) {
            return SDKERR_OTHER_ERROR;
        }

        ShareSessionMgr shareSessionMgr = ConfMgr.getInstance().getShareObj();
        if (shareSessionMgr == null) {
            return SDKERR_OTHER_ERROR;
        }
        boolean bSuccess = shareSessionMgr.remoteControlLongPress(x, y);
        return bSuccess ? SDKERR_SUCCESS : SDKERR_NO_PERMISSION;
    }

    /**
     * The x and y values pass through untouched; this class does not define whether they are
     * positions or offsets.
     */
    @Override
    public final MobileRTCSDKError remoteControlDoubleScroll(float x, float y) {
        if (!MeetingUtil.isConfAvailable(true)) {
            return SDKERR_OTHER_ERROR;
        }

        ShareSessionMgr shareSessionMgr = ConfMgr.getInstance().getShareObj();
        if (shareSessionMgr == null) {
            return SDKERR_OTHER_ERROR;
        }
        boolean bSuccess = shareSessionMgr.remoteControlDoubleScroll(x, y);
        return bSuccess ? SDKERR_SUCCESS : SDKERR_NO_PERMISSION;
    }

    /**
     * Forwards x and y unchanged, with the same availability checks as the other gestures.
     */
    @Override
    public final MobileRTCSDKError remoteControlSingleMove(float x, float y) {
        if (!MeetingUtil.isConfAvailable(true)) {
            return SDKERR_OTHER_ERROR;
        }

        ShareSessionMgr shareSessionMgr = ConfMgr.getInstance().getShareObj();
        if (shareSessionMgr == null) {
            return SDKERR_OTHER_ERROR;
        }
        boolean bSuccess = shareSessionMgr.remoteControlSingleMove(x, y);
        return bSuccess ? SDKERR_SUCCESS : SDKERR_NO_PERMISSION;
    }

    /**
     * strValue is forwarded as is, including null or empty values; no validation happens here.
     */
    @Override
    public final MobileRTCSDKError remoteControlCharInput(String strValue) {
        if (!MeetingUtil.isConfAvailable(true)) {
            return SDKERR_OTHER_ERROR;
        }

        ShareSessionMgr shareSessionMgr = ConfMgr.getInstance().getShareObj();
        if (shareSessionMgr == null) {
            return SDKERR_OTHER_ERROR;
        }
        boolean bSuccess = shareSessionMgr.remoteControlCharInput(strValue);
        return bSuccess ? SDKERR_SUCCESS : SDKERR_NO_PERMISSION;
    }

    @Override
    public final MobileRTCSDKError remoteControlKeyInput(MobileRTCRemoteControlInputType inputType) {
        if (!MeetingUtil.isConfAvailable(true)) {
            return SDKERR_OTHER_ERROR;
        }

        ShareSessionMgr shareSessionMgr = ConfMgr.getInstance().getShareObj();
        if (shareSessionMgr == null) {
            return SDKERR_OTHER_ERROR;
        }

        // Translates the input type to the share manager's key code: Del gives 0 and Return gives
        // 1. Any other type takes the default branch and keeps the initial 0, so it is sent with
        // the same code as Del. A null inputType throws NullPointerException at the switch, since
        // Java switches on enums cannot take null.
        int keyCode = 0;

        switch (inputType) {
            case MobileRTCRemoteControl_Del:
                keyCode = 0;
                break;
            case MobileRTCRemoteControl_Return:
                keyCode = 1;
                break;
            default:
                break;
        }

        boolean bSuccess = shareSessionMgr.remoteControlKeyInput(keyCode);
        return bSuccess ? SDKERR_SUCCESS : SDKERR_NO_PERMISSION;
    }

}
