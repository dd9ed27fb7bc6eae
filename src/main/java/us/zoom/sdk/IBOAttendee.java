/*
 * Breakout-room attendee helper whose only operation leaves the room and returns a boolean.
 */
package us.zoom.sdk;

public interface IBOAttendee {
    boolean leaveBo();
}
