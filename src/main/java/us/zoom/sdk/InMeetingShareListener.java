/*
 * Listener told of the active sharing user and of a user's receiving status.
 */
package us.zoom.sdk;

import us.zoom.androidlib.util.IListener;

public interface InMeetingShareListener extends IListener {
    void onShareActiveUser(long userId);
    void onShareUserReceivingStatus(long userId);
}
