package us.zoom.sdk;

/** How the built-in meeting screen looks and behaves for one start or join; sent in the meeting link. */
public class MeetingOptions {
    /**
     * Every no_ flag defaults to false, leaving each feature on; the ints default to 0 and the
     * strings to null.
     */
    public boolean no_driving_mode;
    public boolean no_invite;
    public boolean no_meeting_end_message;
    public boolean no_meeting_error_message;
    public boolean no_titlebar;
    public boolean no_bottom_toolbar;
    public boolean no_dial_in_via_phone;
    public boolean no_dial_out_to_phone;
    public boolean no_disconnect_audio;
    public boolean no_share;
    public boolean no_video;
    public boolean no_webinar_register_dialog;
    public boolean no_unmute_confirm_dialog;
    public int meeting_views_options;
    public int invite_options;
    public String participant_id;
    public String custom_meeting_id;
}
