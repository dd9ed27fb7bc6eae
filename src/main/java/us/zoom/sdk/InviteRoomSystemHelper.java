/*
 * Declares the calls that bring a room system into the meeting: pairing by code, calling a device
 * out or cancelling, and reading H.323 details.
 */
package us.zoom.sdk;

import java.util.List;

public interface InviteRoomSystemHelper {
    void addEventListener(InviteRoomSystemListener listener);
    void removeEventListener(InviteRoomSystemListener listener);
    /**
     * Results arrive through the InviteRoomSystemListener registered with addEventListener.
     */
    boolean sendMeetingPairingCode(long retryState, String pairingCode);
    boolean callOutRoomSystem(RoomSystemDevice device);
    boolean cancelCallOutRoomSystem();
    String[] getH323Address();
    String getH323Password();
    List<RoomSystemDevice> getRoomDevices();
}
