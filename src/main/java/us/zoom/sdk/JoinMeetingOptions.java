package us.zoom.sdk;

/** Options of a join: also a webinar token, and whether to join without audio. */
public class JoinMeetingOptions extends MeetingOptions {
    public String webinar_token;
    /**
     * false by default; set it to join without audio.
     */
    public boolean no_audio;
}
