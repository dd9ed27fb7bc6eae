/*
 * Listener for breakout-room data changes, either one room's info by id or the unassigned users.
 * BODataHelperImpl also calls onBOInfoUpdated when a room is removed.
 */
package us.zoom.sdk;

public interface IBODataEvent {
    void onBOInfoUpdated(String strBOID);
    void onUnAssignedUserUpdated();
}
