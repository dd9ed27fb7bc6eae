/*
 * Integer codes for presence states, from NA (0) through meeting, PBX and presenting.
 */
package com.belrozo.videobox.ptapp;

public interface ZoomIMPresenceStatus {
    int ZoomIMPresenceStatus_NA = 0;
    int ZoomIMPresenceStatus_ZoomMeeting = 1;
    int ZoomIMPresenceStatus_Meeting = 2;
    int ZoomIMPresenceStatus_PBX = 3;
    int ZoomIMPresenceStatus_Presenting = 4;
}
