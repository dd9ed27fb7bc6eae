/*
 * Controls video: the active and pinned users, the user's own mute, the capture surface and
 * rotation, and camera switching, either to the next camera or by device id, with the camera list
 * given as CameraDevice entries. It also covers host actions on attendees' video and spotlight.
 */
package us.zoom.sdk;

import android.view.SurfaceHolder;
import java.util.List;

public interface InMeetingVideoController {
    long activeVideoUserID();
    boolean isMyVideoMuted();
    boolean canUnmuteMyVideo();
    MobileRTCSDKError muteMyVideo(boolean mute);
    void setVideoCaptureSurfaceHolder(SurfaceHolder holder);
    boolean rotateMyVideo(int rotate);
    boolean canSwitchCamera();
    boolean switchToNextCamera();
    /**
     * The device ids here are those that CameraDevice.getDeviceId reports in getCameraDeviceList.
     */
    boolean switchCamera(String deviceId);
    List<CameraDevice> getCameraDeviceList();
    String getSelectedCameraId();
    boolean isFrontCamera(String deviceId);
    boolean isBackCamera(String deviceId);
    MobileRTCSDKError stopAttendeeVideo(long userId);
    MobileRTCSDKError askAttendeeStartVideo(long userId);
    boolean isUserVideoSpotLighted(long userId);
    MobileRTCSDKError spotLightVideo(boolean on, long userId);
    long getPinnedUser();
    boolean isUserPinned(long userId);
    MobileRTCSDKError pinVideo(boolean on, long userId);
}
