/*
 * Listener told when remote control starts or a user gets the privilege.
 */
package us.zoom.sdk;

import us.zoom.androidlib.util.IListener;

public interface InMeetingRemoteControlListener extends IListener {
    void remoteControlStarted(long userId);
    void onUserGetRemoteControlPrivilege(long userId);
}
