/*
 * Controls sharing. Screen share takes an Intent at startShareScreenSession and has a separate
 * startShareScreenContent. View share likewise splits session and content, and its content call
 * takes a MobileRTCShareView. It also locks sharing and reports who is sharing and whether the
 * sender supports annotation.
 */
package us.zoom.sdk;

import android.content.Intent;

public interface InMeetingShareController {
    void addListener(InMeetingShareListener inMeetingShareListener);
    void removeListener(InMeetingShareListener inMeetingShareListener);
    MobileRTCSDKError startShareScreenSession(Intent intent);
    MobileRTCSDKError startShareScreenContent();
    MobileRTCSDKError stopShareScreen();
    MobileRTCSDKError startShareViewSession();
    MobileRTCSDKError startShareViewContent(MobileRTCShareView mobileRTCShareView);
    MobileRTCSDKError stopShareView();
    boolean isShareLocked();
    MobileRTCSDKError lockShare(boolean z);
    boolean isSharingOut();
    boolean isSharingScreen();
    boolean isOtherSharing();
    boolean isSenderSupportAnnotation(long j);
}
