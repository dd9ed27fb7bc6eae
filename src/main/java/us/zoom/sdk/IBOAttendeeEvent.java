/*
 * Results an attendee's request for help can get: idle, busy, ignored, or host already in a room.
 */
package us.zoom.sdk;

public interface IBOAttendeeEvent {

    enum ATTENDEE_REQUEST_FOR_HELP_RESULT {
        RESULT_IDLE,
        RESULT_BUSY,
        RESULT_IGNORE,
        RESULT_HOST_ALREADY_IN_BO
    }
}
