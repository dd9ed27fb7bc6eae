/*
 * Mutable record of one participant, filled through setters. It holds ids, name and avatar path,
 * flags for the waiting room, raised hand, H.323 and call-in-only users, a role, and three nested
 * status objects for video, audio and webinar talk rights. The status objects are created with the
 * record and never replaced. Their getters therefore return the same instance each time, and a
 * caller updates status by calling setters on that instance. InMeetingUserList and the
 * waiting-room controller return instances of this record.
 */
package us.zoom.sdk;

/** A participant as the SDK reports it: identity, role, and audio, video and webinar status. */
public class InMeetingUserInfo {

    /**
     * Role values; a new record holds USERROLE_NONE until setInMeetingUserRole is called.
     */
    public enum InMeetingUserRole {
        USERROLE_NONE,
        USERROLE_HOST,
        USERROLE_COHOST,
        USERROLE_PANELIST,
        USERROLE_ATTENDEE,
        USERROLE_BREAKOUTROOM_MODERATOR
    }

    /**
     * Video state of the user: whether video is being sent and an int quality value, false and
     * zero until set.
     */
    public static class VideoStatus {
        private boolean sending;
        private int videoQuality;

        public boolean isSending() {
            return sending;
        }

        public void setSending(boolean sending) {
            this.sending = sending;
        }

        public int getVideoQuality() {
            return videoQuality;
        }

        public void setVideoQuality(int videoQuality) {
            this.videoQuality = videoQuality;
        }
    }

    /**
     * Audio state: muted and talking flags and an audio type as a long; a fresh instance reads
     * false, false and 0.
     */
    public static class AudioStatus {
        private boolean muted;
        private boolean talking;
        private long audioType;

        public boolean isMuted() {
            return muted;
        }

        public void setMuted(boolean muted) {
            this.muted = muted;
        }

        public boolean isTalking() {
            return talking;
        }

        public void setTalking(boolean talking) {
            this.talking = talking;
        }

        public long getAudioType() {
            return audioType;
        }

        public void setAudioType(long audioType) {
            this.audioType = audioType;
        }
    }

    /**
     * Webinar-only state holding whether the attendee may talk, which is false until set.
     */
    public static class WebinarAttendeeStatus {
        private boolean allowTalk;

        public boolean isAllowTalk() {
            return allowTalk;
        }

        public void setAllowTalk(boolean allowTalk) {
            this.allowTalk = allowTalk;
        }
    }

    /**
     * userId and participantID are separate longs; neither setter derives one from the other.
     */
    private long userId;
    private String userName;
    private boolean inWaitingRoom;
    private boolean raisedHand;
    private String avatarPath;
    private boolean h323User;
    private boolean pureCallInUser;
    private long participantID;
    /**
     * Starts as USERROLE_NONE rather than null, so getInMeetingUserRole returns null only if null
     * is set explicitly.
     */
    private InMeetingUserRole inMeetingUserRole = InMeetingUserRole.USERROLE_NONE;
    /**
     * Final and created here, so the same object lasts as long as the record; getVideoStatus hands
     * out this instance, not a copy.
     */
    private final VideoStatus videoStatus = new VideoStatus();
    private final AudioStatus audioStatus = new AudioStatus();
    private final WebinarAttendeeStatus webinarAttendeeStatus = new WebinarAttendeeStatus();

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isInWaitingRoom() {
        return inWaitingRoom;
    }

    public void setInWaitingRoom(boolean inWaitingRoom) {
        this.inWaitingRoom = inWaitingRoom;
    }

    public boolean isRaisedHand() {
        return raisedHand;
    }

    /**
     * Boolean overload; the int overload below sets the same field.
     */
    public void setRaisedHandState(boolean raisedHand) {
        this.raisedHand = raisedHand;
    }

    /** The Q&A side reports the hand as a number: non-zero is raised. */
    public void setRaisedHandState(int raiseHandStatus) {
        // For example, 1 or -1 sets raisedHand to true, and only 0 sets it to false.
        this.raisedHand = raiseHandStatus != 0;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public boolean isH323User() {
        return h323User;
    }

    public void setH323User(boolean h323User) {
        this.h323User = h323User;
    }

    public boolean isPureCallInUser() {
        return pureCallInUser;
    }

    public void setPureCallInUser(boolean pureCallInUser) {
        this.pureCallInUser = pureCallInUser;
    }

    public long getParticipantID() {
        return participantID;
    }

    public void setParticipantID(long participantID) {
        this.participantID = participantID;
    }

    public InMeetingUserRole getInMeetingUserRole() {
        return inMeetingUserRole;
    }

    public void setInMeetingUserRole(InMeetingUserRole inMeetingUserRole) {
        this.inMeetingUserRole = inMeetingUserRole;
    }

    /**
     * Returns the live nested object, so changes made through it show in this record; the audio
     * and webinar getters behave the same way.
     */
    public VideoStatus getVideoStatus() {
        return videoStatus;
    }

    public AudioStatus getAudioStatus() {
        return audioStatus;
    }

    public WebinarAttendeeStatus getWebinarAttendeeStatus() {
        return webinarAttendeeStatus;
    }
}
