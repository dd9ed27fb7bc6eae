/*
 * Remote control of shared content. It holds listeners, checks privileges, starts or grabs
 * control, and sends taps, long presses, scrolls, moves, characters and key inputs. The pointer
 * methods take float x and y, and the interface sets no coordinate space for them.
 */
package us.zoom.sdk;

public interface InMeetingRemoteController {
    void addListener(InMeetingRemoteControlListener listener);
    void removeListener(InMeetingRemoteControlListener listener);
    boolean hasRemoteControlPrivilegeWithUserId(long remoteId);
    boolean isRemoteController();
    MobileRTCSDKError startRemoteControl();
    MobileRTCSDKError grabRemoteControl();
    MobileRTCSDKError remoteControlSingleTap(float x, float y);
    MobileRTCSDKError remoteControlDoubleTap(float x, float y);
    MobileRTCSDKError remoteControlLongPress(float x, float y);
    MobileRTCSDKError remoteControlDoubleScroll(float x, float y);
    MobileRTCSDKError remoteControlSingleMove(float x, float y);
    MobileRTCSDKError remoteControlCharInput(String strValue);
    MobileRTCSDKError remoteControlKeyInput(MobileRTCRemoteControlInputType inputType);
}
