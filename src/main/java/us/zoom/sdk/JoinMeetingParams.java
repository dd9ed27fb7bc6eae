package us.zoom.sdk;

/** The meeting to join: its number or vanity ID, the name to show, the passcode, a webinar token. */
public class JoinMeetingParams {
    /**
     * All fields default to null; meetingNo and vanityID are two ways to name the meeting.
     */
    public String meetingNo;
    public String vanityID;
    public String displayName;
    public String password;
    public String webinarToken;
}
