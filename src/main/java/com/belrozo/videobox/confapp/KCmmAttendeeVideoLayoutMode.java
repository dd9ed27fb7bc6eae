/*
 * Integer codes for attendee video layout: 0 for active, 1 for video wall.
 */
package com.belrozo.videobox.confapp;

public interface KCmmAttendeeVideoLayoutMode {
    public int KCmmAttendeeVideoLayoutActive  = 0;
    public int KCmmAttendeeVideoLayoutVideoWall = 1;
}
