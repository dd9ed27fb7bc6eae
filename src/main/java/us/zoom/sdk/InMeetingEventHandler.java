/*
 * Answers join prompts: password and name, ending another meeting, webinar registration.
 */
package us.zoom.sdk;

public interface InMeetingEventHandler {
    void setMeetingNamePassword(String password, String name);
    boolean endOtherMeeting();
    void setRegisterWebinarInfo(String firstName, String lastName, boolean b);
}
