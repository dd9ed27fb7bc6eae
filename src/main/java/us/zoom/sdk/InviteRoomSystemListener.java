/*
 * Receives the results of room-system calls: call-out status changes, and pairing results with a
 * meeting number.
 */
package us.zoom.sdk;

import us.zoom.androidlib.util.IListener;

public interface InviteRoomSystemListener extends IListener {
    void onCallOutRoomSystemStatusChanged(CallOutRoomSystemStatus status);
    void onParingRoomSystemResult(PairingRoomSystemResult result, long meetingNumber);
}
