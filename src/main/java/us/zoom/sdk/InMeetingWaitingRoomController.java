/*
 * Manages the waiting room. It checks support, reads and sets the on-entry flag, lists waiting
 * user ids with info for each id, and moves a user into the meeting or back to the waiting room.
 * Listeners hear when users join and leave the room.
 */
package us.zoom.sdk;

import java.util.List;
import us.zoom.androidlib.util.IListener;

public interface InMeetingWaitingRoomController {
    void addListener(InMeetingWaitingRoomController.InMeetingWaitingRoomListener l);
    void removeListener(InMeetingWaitingRoomController.InMeetingWaitingRoomListener l);
    boolean isSupportWaitingRoom();
    boolean isSupportWaitingRoomUponEntryFeature();
    boolean isWaitingRoomOnEntryFlagOn();
    MobileRTCSDKError enableWaitingRoomOnEntry(boolean enable);
    List<Long> getWaitingRoomUserLst();
    InMeetingUserInfo getWaitingRoomUserInfoByID(long userId);
    MobileRTCSDKError admitToMeeting(long userId);
    MobileRTCSDKError putInWaitingRoom(long userId);

    interface InMeetingWaitingRoomListener extends IListener {
        void onWatingRoomUserJoin(long userId);

        void onWatingRoomUserLeft(long userId);
    }
}
