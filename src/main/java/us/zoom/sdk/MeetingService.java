/*
 * Declares the meeting lifecycle for the app: listeners, starting an instant or numbered meeting,
 * joining, leaving, pausing and resuming. It also covers queries on the current meeting, dialing
 * out to phones, room-system invites and notifications.
 */
package us.zoom.sdk;

import android.content.Context;

public interface MeetingService {
    void addListener(MeetingServiceListener listener);
    void removeListener(MeetingServiceListener listener);
    void addDialOutListener(DialOutStatusListener listener);
    void removeDialOutListener(DialOutStatusListener listener);
    /**
     * Start and join both take a Context and screen options; joining uses JoinMeetingOptions,
     * which adds a webinar token and a no-audio flag.
     */
    int startInstantMeeting(Context context, MeetingOptions options);
    int startMeetingWithParams(Context context, StartMeetingParams meetingParams, MeetingOptions options);
    int joinMeetingWithParams(Context context, JoinMeetingParams joinParams, JoinMeetingOptions options);
    MeetingStatus getMeetingStatus();
    void leaveCurrentMeeting(boolean b);
    void pauseCurrentMeeting();
    void resumeCurrentMeeting();
    void returnToMeeting(Context context);
    String getCurrentRtcMeetingID();
    long getCurrentRtcMeetingNumber();
    String getCurrentMeetingUrl();
    boolean isCurrentMeetingLocked();
    boolean isCurrentMeetingHost();
    /**
     * Progress is reported to the DialOutStatusListener added with addDialOutListener;
     * isDialOutInProgress and cancelDialOut act on the same call.
     */
    boolean dialOutUser(String number, String name, boolean fromUI);
    boolean cancelDialOut(boolean fromUI);
    boolean isDialOutInProgress();
    boolean isDialoutSupported();
    boolean isInviteRoomSystemSupported();
    void configDSCP(int mode, int dmin, boolean debug);
    /**
     * Returns the helper declared in InviteRoomSystemHelper for pairing and calling room systems.
     */
    InviteRoomSystemHelper getInviteRoomSystemHelper();
    boolean tryRetrieveMicrophone();
    void notifyVideoConfInstanceDestroyed();
    void removeMeetingNotification(Context context);
    boolean handZoomWebUrl(String url);
}
