package us.zoom.sdk;

/** Options of a start: also whether to start without audio. */
public class StartMeetingOptions extends MeetingOptions {
    /**
     * false by default; set it to start without audio.
     */
    public boolean no_audio;
}
