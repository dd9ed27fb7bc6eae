/*
 * Connects the SDK's direct-share calls to PTApp's present-to-room requests and turns PTApp's
 * numeric status updates into DirectShareStatus events. startDirectShare and stopDirectShare first
 * read the current state through canStartDirectShare and isDirectShareInProgress, then call
 * PTApp.presentToRoom with a request code. Progress comes back later through
 * presentToRoomListener, which is stored in IpcHelper's presentToRoomStatusListener field. Each
 * status is handed to eventListener together with meetingIdOrPairingCodeHandler, so the app can
 * answer by supplying a meeting number or a pairing code. While no listener is set, updates are
 * dropped and startDirectShare refuses to start.
 */
package us.zoom.sdk;

import android.text.TextUtils;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.util.IpcHelper;

final class DirectShareServiceHelperImpl implements IDirectShareServiceHelper {
    /**
     * Receives every status update; while it is null, updates are discarded and startDirectShare
     * returns SDKERR_WRONG_USEAGE.
     */
    private IDirectShareServiceHelperEvent eventListener;
    /**
     * The same handler instance goes out with every status event; each of its methods makes one
     * presentToRoom call and maps the boolean result to SUCCESS or OTHER_ERROR.
     */
    private IDirectShareViaMeetingIDOrPairingCodeHandler meetingIdOrPairingCodeHandler = new IDirectShareViaMeetingIDOrPairingCodeHandler() {
        @Override
        public MobileRTCSDKError tryWithMeetingNumber(long j) {
            return PTApp.getInstance().presentToRoom(6, "", j, false) ? MobileRTCSDKError.SDKERR_SUCCESS : MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }

        @Override
        public MobileRTCSDKError tryWithPairingCode(String str) {
            // Null or empty codes are rejected before reaching PTApp; any other code is
            // upper-cased with the default locale, so "ab12" is sent as "AB12".
            if (TextUtils.isEmpty(str)) {
                return MobileRTCSDKError.SDKERR_INVALID_PARAMETER;
            }
            String upperCase = str.toUpperCase();
            return PTApp.getInstance().presentToRoom(5, upperCase, 0L, false) ? MobileRTCSDKError.SDKERR_SUCCESS : MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }

        @Override
        public MobileRTCSDKError cancel() {
            // Sends the same request code, 10, that stopDirectShare uses.
            return PTApp.getInstance().presentToRoom(10, "", 0L, false) ? MobileRTCSDKError.SDKERR_SUCCESS : MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
    };
    PTUI.IPresentToRoomStatusListener presentToRoomListener = new PTUI.IPresentToRoomStatusListener() {
        @Override
        public void presentToRoomStatusUpdate(int i) {
            // With no registered listener the update is ignored, not queued.
            if (null != DirectShareServiceHelperImpl.this.eventListener) {
                // Unknown is always overwritten: 0 becomes Connecting, and any other value matches
                // a case or falls to default, which yields Other_Error (for example 30).
                DirectShareStatus directShareStatus = DirectShareStatus.DirectShare_Unknown;
                if (i != 0) {
                    switch (i) {
                        case 2:
                        case 5:
                            directShareStatus = DirectShareStatus.DirectShare_Need_MeetingID_Or_PairingCode;
                            break;
                        case 3:
                        case 4:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 17:
                        case 18:
                        case 19:
                        case 22:
                        default:
                            directShareStatus = DirectShareStatus.DirectShare_Other_Error;
                            break;
                        case 1:
                        case 10:
                        case 15:
                        case 20:
                            directShareStatus = DirectShareStatus.DirectShare_Connecting;
                            break;
                        case 16:
                        case 21:
                            directShareStatus = DirectShareStatus.DirectShare_In_Direct_Share_Mode;
                            break;
                        case 23:
                        case 24:
                            directShareStatus = DirectShareStatus.DirectShare_NetWork_Error;
                            break;
                        case 25:
                        case 26:
                            directShareStatus = DirectShareStatus.DirectShare_WrongMeetingID_Or_SharingKey;
                            break;
                        case 50:
                            directShareStatus = DirectShareStatus.DirectShare_Ended;
                            break;
                    }
                } else {
                    directShareStatus = DirectShareStatus.DirectShare_Connecting;
                }
                DirectShareServiceHelperImpl.this.eventListener.onDirectShareStatusUpdate(directShareStatus, DirectShareServiceHelperImpl.this.meetingIdOrPairingCodeHandler);
            }
        }
    };

    DirectShareServiceHelperImpl() {
        // Registration is a plain field assignment, so any later assignment to that field replaces
        // this listener.
        IpcHelper.getInstance().presentToRoomStatusListener = this.presentToRoomListener;
    }

    @Override
    public void setEvent(IDirectShareServiceHelperEvent iDirectShareServiceHelperEvent) {
        this.eventListener = iDirectShareServiceHelperEvent;
        // A non-null listener reclaims the IpcHelper field in case it was overwritten; passing
        // null leaves the registration in place, and the null check in presentToRoomStatusUpdate
        // then drops events.
        if (iDirectShareServiceHelperEvent != null) {
            IpcHelper.getInstance().presentToRoomStatusListener = this.presentToRoomListener;
        }
    }

    @Override
    public boolean canStartDirectShare() {
        // Returns false if either service is missing, if the user is not web-signed-on, if a
        // conference is available, or if a present-to-room session is already in progress.
        AccountService accountService = ZoomSDK.getInstance().getAccountService();
        PreMeetingService preMeetingService = ZoomSDK.getInstance().getPreMeetingService();
        if (accountService == null || preMeetingService == null) {
            return false;
        }
        if (!PTApp.getInstance().isWebSignedOn()) {
            return false;
        }
        if (MeetingUtil.isConfAvailable(false)) {
            return false;
        }
        return !isDirectShareInProgress();
    }

    @Override
    public boolean isDirectShareInProgress() {
        int presentToRoomStatus = PTApp.getInstance().getPresentToRoomStatus();
        // Only statuses 0 and 50 count as idle; every other value, error codes included, counts as
        // in progress.
        return (presentToRoomStatus == 50 || presentToRoomStatus == 0) ? false : true;
    }

    @Override
    public MobileRTCSDKError startDirectShare() {
        if (this.eventListener == null) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (!canStartDirectShare()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        // canStartDirectShare already fails while a session is running, so TOO_FREQUENT_CALL is
        // returned only if the status changes between the two reads; otherwise request code 2 is
        // sent.
        return isDirectShareInProgress() ? MobileRTCSDKError.SDKERR_TOO_FREQUENT_CALL : PTApp.getInstance().presentToRoom(2, "", 0L, false) ? MobileRTCSDKError.SDKERR_SUCCESS : MobileRTCSDKError.SDKERR_OTHER_ERROR;
    }

    @Override
    public MobileRTCSDKError stopDirectShare() {
        // Stopping while idle (status 0 or 50) returns TOO_FREQUENT_CALL instead of sending
        // request code 10.
        return !isDirectShareInProgress() ? MobileRTCSDKError.SDKERR_TOO_FREQUENT_CALL : PTApp.getInstance().presentToRoom(10, "", 0L, false) ? MobileRTCSDKError.SDKERR_SUCCESS : MobileRTCSDKError.SDKERR_OTHER_ERROR;
    }
}
