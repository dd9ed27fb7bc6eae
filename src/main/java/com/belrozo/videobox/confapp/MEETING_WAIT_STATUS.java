/*
 * Meeting wait states as int codes, where unknown is 100, set apart from the known codes 0 to 3.
 */
package com.belrozo.videobox.confapp;

public interface MEETING_WAIT_STATUS {
    public static int MEETING_WAIT_STATUS_UNKNOWN = 100;
    public static int MEETING_WAIT_STATUS_NO_WAITING = 0;
    public static int MEETING_WAIT_STATUS_OUT_12_HOURS = 1;
    public static int MEETING_WAIT_STATUS_IN_12_HOURS = 2;
    public static int MEETING_WAIT_STATUS_IN_PRACTICE_SESSION = 3;
}
