/*
 * Listener told when the live stream's status changes.
 */
package us.zoom.sdk;

import us.zoom.androidlib.util.IListener;

public interface InMeetingLiveStreamListener extends IListener {
    void onLiveStreamStatusChange(MobileRTCLiveStreamStatus status);
}
