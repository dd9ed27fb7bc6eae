/*
 * Host-side webinar controls: promoting an attendee to panelist or demoting back, allowing or
 * stopping an attendee's talk, and allowing panelists' video and attendee chat. Promotion and
 * demotion results come back through InMeetingWebinarListener as long codes.
 */
package us.zoom.sdk;

public interface InMeetingWebinarController {
    void addListener(InMeetingWebinarListener listener);
    void removeListener(InMeetingWebinarListener listener);
    MobileRTCSDKError promptAttendee2Panelist(long userId);
    MobileRTCSDKError depromptPanelist2Attendee(long userId);
    boolean isSupportAttendeeTalk();
    MobileRTCSDKError allowAttendeeTalk(long userId);
    MobileRTCSDKError disAllowAttendeeTalk(long userId);
    MobileRTCSDKError allowPanelistStartVideo();
    MobileRTCSDKError disallowPanelistStartVideo();
    boolean isAllowPanellistStartVideo();
    MobileRTCSDKError allowAttendeeChat();
    MobileRTCSDKError disallowAttendeeChat();
    boolean isAllowAttendeeChat();
}
