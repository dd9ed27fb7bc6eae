/*
 * Lists four BO choices: leave BO, end all BO, leave meeting, end meeting.
 */
package com.belrozo.videobox.view.panel;

public enum LeaveBoType {
    BO_TYPE_LEAVE_BO, BO_TYPE_END_ALL_BO, BO_TYPE_LEAVE_MEETING, BO_TYPE_END_MEETING;

}
