/*
 * Statuses a call out to a room system can report, from ringing and success through busy,
 * declined, failed and timeout.
 */
package us.zoom.sdk;

public enum CallOutRoomSystemStatus {
    CallOutRoomSystem_Success,
    CallOutRoomSystem_Ring,
    CallOutRoomSystem_Busy,
    CallOutRoomSystem_Decline,
    CallOutRoomSystem_Failed,
    CallOutRoomSystem_Timeout
}
