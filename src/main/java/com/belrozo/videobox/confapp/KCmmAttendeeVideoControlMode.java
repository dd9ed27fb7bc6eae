/*
 * Integer codes 0 to 2 for attendee video control: active, wall, follow.
 */
package com.belrozo.videobox.confapp;

public interface KCmmAttendeeVideoControlMode {
    int KCmmAttendeeVideoControlActive = 0;
    int KCmmAttendeeVideoControlWall = 1;
    int KCmmAttendeeVideoControlFollow = 2;
}
