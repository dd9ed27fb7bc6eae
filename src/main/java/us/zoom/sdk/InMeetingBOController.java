/*
 * Entry point for breakout rooms. It holds listeners and the five role helpers (creator, admin,
 * assistant, attendee and data), and checks whether rooms are enabled, started, or the user is in
 * one.
 */
package us.zoom.sdk;

public interface InMeetingBOController {
    void addListener(InMeetingBOControllerListener listener);
    void removeListener(InMeetingBOControllerListener listener);
    IBOCreator getBOCreatorHelper();
    IBOAdmin getBOAdminHelper();
    IBOAssistant getBOAssistantHelper();
    IBOAttendee getBOAttendeeHelper();
    IBOData getBODataHelper();
    boolean isBOEnabled();
    boolean isBOStarted();
    boolean isInBOMeeting();
}
