/*
 * Webinar callbacks: results of promoting and demoting as long codes, notices when panelist video
 * or the user's own talk right is allowed or withdrawn, chat permission results, and attendees'
 * audio state as can-talk and muted flags.
 */
package us.zoom.sdk;

import us.zoom.androidlib.util.IListener;

public interface InMeetingWebinarListener extends IListener {
    void onPromptAttendee2PanelistResult(long result);
    void onDepromptPanelist2AttendeeResult(long result);
    void onAllowPanelistStartVideoNotification();
    void onDisallowPanelistStartVideoNotification();
    void onSelfAllowTalkNotification();
    void onSelfDisallowTalkNotification();
    void onAllowAttendeeChatResult();
    void onDisallowAttendeeChatResult();
    void onAttendeeAudioStatusNotification(long userId, boolean canTalk, boolean isMuted);
}
