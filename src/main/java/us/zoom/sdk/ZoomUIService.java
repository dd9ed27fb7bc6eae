/*
 * Controls the built-in meeting screen: paging between video views, switching layouts, hiding
 * single controls, and sizing, hiding or enabling the minimized meeting window.
 */
package us.zoom.sdk;

public interface ZoomUIService {
    void switchToNextPage();
    void switchToPreviousPage();
    void switchToActiveSpeaker();
    void switchToDriveScene();
    void switchToVideoWall();
    void prePopulateWebinarRegistrationInfo(String str, String str2);
    /**
     * The delegate set here is the one ZoomUIDelegate describes, told after the meeting is
     * minimized.
     */
    void setZoomUIDelegate(ZoomUIDelegate zoomUIDelegate);
    void hideReactionsOnMeetingUI(boolean z);
    void hideDisconnectAudio(boolean z);
    void hiddenChangeToAttendee(boolean z);
    void hiddenPromoToPanelist(boolean z);
    void hideMiniMeetingWindow();
    void setMiniMeetingViewSize(CustomizedMiniMeetingViewSize customizedMiniMeetingViewSize);
    void enableMinimizeMeeting(boolean z);
    void disableFreeMeetingNeedAdminUpgradeTips(boolean z);
}
