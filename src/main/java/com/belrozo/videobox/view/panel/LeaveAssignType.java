/*
 * Enumerates leave flows: unknown, normal meeting, normal with call, and BO meeting.
 */
package com.belrozo.videobox.view.panel;

public enum LeaveAssignType {
    UNKNOWN_TYPE, 
    NORMAL_MEETING_LEAVE_TYPE, 
    NORMAL_MEETING_LEAVE_WITH_CALL_TYPE,
    BO_MEETING_LEAVE_TYPE
}
