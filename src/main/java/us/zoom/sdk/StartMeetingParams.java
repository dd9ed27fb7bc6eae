package us.zoom.sdk;

/** The meeting to start: its number or vanity ID, none for an instant meeting. */
public abstract class StartMeetingParams {
    /**
     * Abstract, so a start passes one of its subclasses; both fields default to null.
     */
    public String meetingNo;
    public String vanityID;
}
