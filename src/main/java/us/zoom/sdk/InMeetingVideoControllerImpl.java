/*
 * Exposes the meeting's video controls: the local camera's mute state, rotation, camera switching
 * and listing, stopping or asking for other users' video, spotlight, and pin. Nearly every call
 * first checks that a conference is available and then goes through the video session manager from
 * ConfMgr, turning its results and the caller's role into a MobileRTCSDKError or a boolean.
 * rotateMyVideo stores the last requested rotation in a field, and the camera switch methods
 * replay that rotation after a switch succeeds. When the customized UI is off, camera switching
 * goes to ZMConfComponentMgr; otherwise this class drives the render units itself around the
 * switch.
 */
package us.zoom.sdk;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.belrozo.nydus.NydusUtil;
import com.belrozo.nydus.VideoCapturer;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.MediaDevice;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.component.ZMConfComponentMgr;
import com.belrozo.videobox.sdk.MeetingUiHelper;
import com.belrozo.videobox.sdk.RenderUnitManager;
import com.belrozo.videobox.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.utils.ZmStringUtils;

final class InMeetingVideoControllerImpl implements InMeetingVideoController {
    /**
     * One callback instance is shared by every holder passed to setVideoCaptureSurfaceHolder, and
     * it forwards surface lifecycle events to VideoCapturer.
     */
    private PreviewSurfaceCallback previewCallback = new PreviewSurfaceCallback();
    /**
     * Last rotation code (0–3) accepted by rotateMyVideo; -1 until the first valid call, and in
     * that case the replay after a camera switch returns false at the range check and does
     * nothing.
     */
    private int rotation = -1;

    InMeetingVideoControllerImpl() {
    }

    @Override // us.zoom.sdk.InMeetingVideoController
    public final long activeVideoUserID() {
        // Unavailable conference gives -1, while a missing video session manager gives 0, so
        // callers can tell the two cases apart.
        if (!MeetingUtil.isConfAvailable(true)) {
            return -1;
        }
        VideoSessionMgr vc = ConfMgr.getInstance().getVideoObj();
        return vc == null ? 0 : vc.getActiveUserID();
    }

    @Override // us.zoom.sdk.InMeetingVideoController
    public final boolean isMyVideoMuted() {
        VideoSessionMgr videoSessionMgr;
        // Muted is the default answer: no conference, no video session manager, or video not
        // started all count as muted.
        if (!MeetingUtil.isConfAvailable(true) || (videoSessionMgr = ConfMgr.getInstance().getVideoObj()) == null || !videoSessionMgr.isVideoStarted()) {
            return true;
        }
        return false;
    }

    @Override // us.zoom.sdk.InMeetingVideoController
    public final boolean canUnmuteMyVideo() {
        // View-only webinar attendees can never unmute, whatever the conference itself allows.
        if (!MeetingUtil.isConfAvailable(true) || MeetingUtil.isWebinarViewOnly()) {
            return false;
        }
        return ConfMgr.getInstance().canUnmuteMyVideo();
    }

    @Override // us.zoom.sdk.InMeetingVideoController
    public final MobileRTCSDKError muteMyVideo(boolean mute) {
        if (!MeetingUtil.isConfAvailable(true)) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (MeetingUtil.isWebinarViewOnly()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        VideoSessionMgr vc = ConfMgr.getInstance().getVideoObj();
        if (vc == null) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (mute) {
            // Muting succeeds only if video is running and the stop call succeeds, so muting
            // already-stopped video reports SDKERR_OTHER_ERROR.
            if (vc.isVideoStarted() && vc.stopMyVideo(0L)) {
                return MobileRTCSDKError.SDKERR_SUCCESS;
            }
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        } else if (!ConfMgr.getInstance().canUnmuteMyVideo()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        } else {
            // The preference flag is set before the start attempt, so it is written even when
            // starting fails.
            PreferenceUtil.setFlag("camera_is_freezed");
            // Reports success even if startMyVideo returns false, as long as the capturer is
            // already capturing.
            if (vc.startMyVideo(0L) || VideoCapturer.getInstance().isCapturing()) {
                return MobileRTCSDKError.SDKERR_SUCCESS;
            }
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
    }

    @Override // us.zoom.sdk.InMeetingVideoController
    public final void setVideoCaptureSurfaceHolder(SurfaceHolder holder) {
        // The holder only gets the shared callback; the capturer receives the surface later, in
        // surfaceCreated.
        holder.addCallback(this.previewCallback);
        holder.setType(3);
    }

    @Override // us.zoom.sdk.InMeetingVideoController
    public final boolean rotateMyVideo(int rotate) {
        int degrees;
        if (rotate < 0 || rotate > 3) {
            return false;
        }
        // The rotation is stored before the camera lookup, so a call that fails for lack of a
        // device is still replayed on the next camera switch.
        int rotation2 = rotate;
        this.rotation = rotate;
        String deviceId = null;
        VideoSessionMgr vc = ConfMgr.getInstance().getVideoObj();
        if (vc != null) {
            // The current default device is used only while video or preview runs; otherwise, or
            // if that id is empty, the camera the session would use next is chosen.
            if (vc.isVideoStarted() || vc.isPreviewing()) {
                deviceId = vc.getDefaultDevice();
            }
            if (ZmStringUtils.isEmptyOrNull(deviceId)) {
                deviceId = vc.getDefaultCameraToUse();
            }
        } else {
            // With no video session manager the front camera id is used, but applyRotation then
            // returns false anyway because it needs that manager.
            int frontCameraId = NydusUtil.getFrontCameraId();
            if (frontCameraId >= 0) {
                deviceId = String.valueOf(frontCameraId);
            }
        }
        if (ZmStringUtils.isEmptyOrNull(deviceId)) {
            return false;
        }
        // The rotation code is turned into degrees in the reverse direction: 1 becomes 270, 3
        // becomes 90; for example, rotate 1 gives 270 degrees before combining with the camera.
        switch (rotation2) {
            case 1:
                degrees = 270;
                break;
            case 2:
                degrees = 180;
                break;
            case 3:
                degrees = 90;
                break;
            default:
                degrees = 0;
                break;
        }
        return applyRotation(computeDisplayRotation(deviceId, degrees));
    }

    // Rounds the degrees to a multiple of 90 and combines them with the camera's orientation, facing and mirroring.
    private static int computeDisplayRotation(String deviceId, int degrees) {
        int cameraId;
        if (deviceId == null) {
            return 0;
        }
        int degrees2 = degrees;
        int cameraId2 = -1;
        try {
            // A non-numeric id leaves cameraId2 at -1, which is then handled by the negative-id
            // check below.
            cameraId2 = Integer.parseInt(deviceId);
        } catch (NumberFormatException e) {
        }
        if (cameraId2 < 0) {
            return 0;
        }
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        NydusUtil.getCameraInfo(cameraId2, cameraInfo);
        int oritation = NydusUtil.getRealCameraOrientation(cameraId2);
        boolean mirror = NydusUtil.isCameraMirror(cameraId2);
        // Integer rounding to the nearest quarter turn, e.g. 134 gives (179 / 90) * 90 = 90;
        // values from rotateMyVideo are already multiples of 90 and pass unchanged.
        int degrees3 = ((degrees2 + 45) / 90) * 90;
        if (!mirror) {
            if (cameraInfo.facing == 1) {
                cameraId = ((oritation - degrees3) + 360) % 360;
            } else {
                cameraId = (oritation + degrees3) % 360;
            }
            return cameraId;
        } else if (cameraInfo.facing == 0) {
            return ((oritation - degrees3) + 360) % 360;
        } else {
            return (oritation + degrees3) % 360;
        }
    }

    /**
     * Maps 90, 180 and 270 degrees to codes 1, 2 and 3 and sends the code to the video session
     * manager; any other value, including 0, becomes 0. Returns false with no video session
     * manager.
     */
    private static boolean applyRotation(int displayRotation) {
        int screenRotation;
        VideoSessionMgr vc = ConfMgr.getInstance().getVideoObj();
        if (vc == null) {
            return false;
        }
        switch (displayRotation) {
            case 90:
                screenRotation = 1;
                break;
            case 180:
                screenRotation = 2;
                break;
            case 270:
                screenRotation = 3;
                break;
            default:
                screenRotation = 0;
                break;
        }
        return vc.rotateDevice(screenRotation, 0L);
    }

    @Override // us.zoom.sdk.InMeetingVideoController
    public final boolean canSwitchCamera() {
        if (!MeetingUtil.isConfAvailable(true)) {
            return false;
        }
        CmmUser myself = ConfMgr.getInstance().getMyself();
        if (myself == null) {
            return false;
        }
        ConfAppProtos.CmmVideoStatus status = myself.getVideoStatusObj();
        if (status == null) {
            return false;
        }
        // All four conditions must hold: your video is being sent, there are at least two cameras,
        // the conference is connected, and no call-out is in progress.
        if (status.getIsSending() && getCameraCount() >= 2 && ConfMgr.getInstance().isConfConnected() && !ConfMgr.getInstance().isCallingOut()) {
            return true;
        }
        return false;
    }

    private static int getCameraCount() {
        VideoSessionMgr vc = ConfMgr.getInstance().getVideoObj();
        return vc == null ? 0 : vc.getNumberOfCameras();
    }

    /**
     * With the default UI the flag goes to the conference component. With the customized UI, false
     * applies the muted render for yourself and true applies your video again, so callers pass
     * false before a switch and true after it.
     */
    private static void setSwitchingCamera(boolean switchingCamera) {
        if (!MeetingUiHelper.isCustomizedUiEnabled()) {
            ZMConfComponentMgr.getInstance().onSwitchToNextCamera(switchingCamera);
        } else if (!switchingCamera) {
            RenderUnitManager.getInstance().applyMyselfMute();
        } else {
            RenderUnitManager.getInstance().applyMyselfVideo();
        }
    }

    @Override // us.zoom.sdk.InMeetingVideoController
    public final boolean switchToNextCamera() {
        if (!MeetingUtil.isConfAvailable(true) || MeetingUtil.isWebinarViewOnly()) {
            return false;
        }
        VideoSessionMgr vc = ConfMgr.getInstance().getVideoObj();
        if (vc == null || getCameraCount() <= 0) {
            return false;
        }
        if (!MeetingUiHelper.isCustomizedUiEnabled()) {
            // The default UI path reports true without knowing whether the component managed to
            // switch.
            ZMConfComponentMgr.getInstance().switchToNextCamera();
            return true;
        }
        setSwitchingCamera(false);
        // A switch that returns false still counts as success while video is running; after
        // success your render is restored and the stored rotation is applied to the new camera.
        if (vc.switchToNextCam() || vc.isVideoStarted()) {
            setSwitchingCamera(true);
            rotateMyVideo(this.rotation);
            return true;
        }
        return false;
    }

    @Override // us.zoom.sdk.InMeetingVideoController
    public final boolean switchCamera(String deviceId) {
        if (!MeetingUtil.isConfAvailable(true) || MeetingUtil.isWebinarViewOnly()) {
            return false;
        }
        VideoSessionMgr vc = ConfMgr.getInstance().getVideoObj();
        if (vc == null || getCameraCount() <= 0) {
            return false;
        }
        // Asking for the camera already in use returns true at once, without touching the render
        // or the rotation.
        if (ZmStringUtils.isSameString(deviceId, vc.getDefaultDevice())) {
            return true;
        }
        setSwitchingCamera(false);
        // Same success rule and follow-up as switchToNextCamera: restore your render, then replay
        // the stored rotation.
        if (vc.switchCamera(deviceId) || vc.isVideoStarted()) {
            setSwitchingCamera(true);
            rotateMyVideo(this.rotation);
            return true;
        }
        return false;
    }

    @Override // us.zoom.sdk.InMeetingVideoController
    public final List<CameraDevice> getCameraDeviceList() {
        List<CameraDevice> cameraList = new ArrayList<>();
        VideoSessionMgr vc = ConfMgr.getInstance().getVideoObj();
        // Returns null, not an empty list, when there is no video session manager or no cameras.
        if (vc == null) {
            return null;
        }
        List<MediaDevice> list = vc.getCamList();
        if (list == null || list.size() == 0) {
            return null;
        }
        for (int i = 0; i < list.size(); i++) {
            MediaDevice android_camera = list.get(i);
            // Front is checked before back; any camera that is neither is listed as a UVC device,
            // named "USB Camera" if it reports no name.
            if (NydusUtil.isFrontCamera(android_camera.getDeviceId())) {
                cameraList.add(new CameraDevice(android_camera.getDeviceId(), "Front Camera", CameraDevice.CAMERA_TYPE_FRONT, android_camera.isSelectedDevice()));
            } else if (NydusUtil.isBackCamera(android_camera.getDeviceId())) {
                cameraList.add(new CameraDevice(android_camera.getDeviceId(), "Back Camera", CameraDevice.CAMERA_TYPE_BACK, android_camera.isSelectedDevice()));
            } else {
                String deivceName = android_camera.getDeviceName();
                if (ZmStringUtils.isEmptyOrNull(deivceName)) {
                    deivceName = "USB Camera";
                }
                cameraList.add(new CameraDevice(android_camera.getDeviceId(), deivceName, CameraDevice.CAMERA_TYPE_UVC, android_camera.isSelectedDevice()));
            }
        }
        return cameraList;
    }

    @Override // us.zoom.sdk.InMeetingVideoController
    public final String getSelectedCameraId() {
        VideoSessionMgr vc = ConfMgr.getInstance().getVideoObj();
        // Returns an empty string, not null, when there is no video session manager.
        return vc == null ? "" : vc.getDefaultDevice();
    }

    @Override // us.zoom.sdk.InMeetingVideoController
    public final boolean isFrontCamera(String deviceId) {
        return NydusUtil.isFrontCamera(deviceId);
    }

    @Override // us.zoom.sdk.InMeetingVideoController
    public final boolean isBackCamera(String deviceId) {
        return NydusUtil.isBackCamera(deviceId);
    }

    @Override // us.zoom.sdk.InMeetingVideoController
    public final MobileRTCSDKError stopAttendeeVideo(long userId) {
        if (!MeetingUtil.isConfAvailable(true)) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        if (user == null) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        CmmUser myself = ConfMgr.getInstance().getMyself();
        if (myself == null) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        ConfAppProtos.CmmVideoStatus userVideoStatus = user.getVideoStatusObj();
        // Checks run in order: conference, target user, yourself, target is sending, your role
        // (host, co-host or BO moderator), then whether the target's video can be stopped by the
        // host; only then is the command sent.
        if (userVideoStatus == null || !userVideoStatus.getIsSending()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (!myself.isHost() && !myself.isCoHost() && !myself.isBOModerator()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        if (!user.videoCanMuteByHost()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        if (ConfMgr.getInstance().handleUserCmd(62, userId)) {
            return MobileRTCSDKError.SDKERR_SUCCESS;
        }
        return MobileRTCSDKError.SDKERR_OTHER_ERROR;
    }

    @Override // us.zoom.sdk.InMeetingVideoController
    public final MobileRTCSDKError askAttendeeStartVideo(long userId) {
        if (!MeetingUtil.isConfAvailable(true)) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        if (user == null) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        CmmUser myself = ConfMgr.getInstance().getMyself();
        if (myself == null) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        ConfAppProtos.CmmVideoStatus userVideoStatus = user.getVideoStatusObj();
        // Opposite of stopAttendeeVideo: the target must not be sending. The check on whether the
        // host can unmute the target comes before the role check, so both failures give
        // SDKERR_NO_PERMISSION.
        if (userVideoStatus == null || userVideoStatus.getIsSending()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (!user.videoCanUnmuteByHost()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        if (!myself.isHost() && !myself.isCoHost() && !myself.isBOModerator()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        if (ConfMgr.getInstance().handleUserCmd(63, userId)) {
            return MobileRTCSDKError.SDKERR_SUCCESS;
        }
        return MobileRTCSDKError.SDKERR_OTHER_ERROR;
    }

    @Override // us.zoom.sdk.InMeetingVideoController
    public final boolean isUserVideoSpotLighted(long userId) {
        if (!MeetingUtil.isConfAvailable(true)) {
            return false;
        }
        VideoSessionMgr vc = ConfMgr.getInstance().getVideoObj();
        if (vc != null) {
            // Spotlight is read as the user being leader in lead mode.
            return vc.isLeaderofLeadMode(userId);
        }
        return false;
    }

    @Override // us.zoom.sdk.InMeetingVideoController
    public final MobileRTCSDKError spotLightVideo(boolean on, long userId) {
        if (!MeetingUtil.isConfAvailable(true)) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        if (user == null) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        CmmUser myself = ConfMgr.getInstance().getMyself();
        if (myself == null) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        ConfAppProtos.CmmVideoStatus userVideoStatus = user.getVideoStatusObj();
        // The target must be sending video even when on is false, so a spotlight can only be
        // turned off while that user's video is live.
        if (userVideoStatus == null || !userVideoStatus.getIsSending()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (!myself.isHost() && !myself.isCoHost() && !myself.isBOModerator()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        VideoSessionMgr vc = ConfMgr.getInstance().getVideoObj();
        if (vc == null || !vc.setLeadShipMode(on, userId)) {
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
        return MobileRTCSDKError.SDKERR_SUCCESS;
    }

    @Override // us.zoom.sdk.InMeetingVideoController
    public final long getPinnedUser() {
        if (!MeetingUtil.isConfAvailable(true)) {
            return 0;
        }
        VideoSessionMgr vc = ConfMgr.getInstance().getVideoObj();
        // A user counts as pinned only in manual mode; otherwise 0 is returned.
        if (vc == null || !vc.isManualMode()) {
            return 0;
        }
        return vc.getSelectedUser();
    }

    @Override // us.zoom.sdk.InMeetingVideoController
    public final boolean isUserPinned(long userId) {
        if (!MeetingUtil.isConfAvailable(true)) {
            return false;
        }
        VideoSessionMgr vc = ConfMgr.getInstance().getVideoObj();
        if (vc == null || !vc.isSelectedUser(userId)) {
            return false;
        }
        return true;
    }

    @Override // us.zoom.sdk.InMeetingVideoController
    public final MobileRTCSDKError pinVideo(boolean on, long userId) {
        if (!MeetingUtil.isConfAvailable(true)) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (MeetingUtil.isWebinarViewOnly()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        VideoSessionMgr vc = ConfMgr.getInstance().getVideoObj();
        if (vc == null) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        // Pinning is refused while lead mode is on, but unpinning is allowed, so a pin can be
        // cleared during a spotlight.
        if (on && vc.isLeadShipMode()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (vc.setManualMode(on, userId)) {
            return MobileRTCSDKError.SDKERR_SUCCESS;
        }
        return MobileRTCSDKError.SDKERR_OTHER_ERROR;
    }

    /**
     * Hands a newly created surface to VideoCapturer and tells it when the surface is destroyed;
     * size and format changes are ignored.
     */
    final class PreviewSurfaceCallback implements SurfaceHolder.Callback {
        PreviewSurfaceCallback() {
        }

        @Override
        public final void surfaceCreated(SurfaceHolder holder) {
            VideoCapturer.getInstance().setSurfaceHolder(holder);
        }

        @Override
        public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public final void surfaceDestroyed(SurfaceHolder holder) {
            VideoCapturer.getInstance().onSurfaceInvalidated(holder);
        }
    }
}
