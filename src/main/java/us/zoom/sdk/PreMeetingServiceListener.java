/*
 * Receives the results of scheduled-meeting calls: listing, scheduling and updating (the last two
 * with the meeting's unique id), and deleting, each with a result code.
 */
package us.zoom.sdk;

import java.util.List;

import us.zoom.androidlib.util.IListener;

public interface PreMeetingServiceListener extends IListener {
    void onListMeeting(int result, List<Long> meetingList);
    void onScheduleMeeting(int result, long meetingUniqueId);
    void onUpdateMeeting(int result, long meetingUniqueId);
    void onDeleteMeeting(int result);
}
