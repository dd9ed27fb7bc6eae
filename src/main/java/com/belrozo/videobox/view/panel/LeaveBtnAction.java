/*
 * Names the eight leave-panel button actions across normal, BO and assign-and-leave flows.
 */
package com.belrozo.videobox.view.panel;

public enum LeaveBtnAction {
    NORMAL_END_MEETING_BTN, NORMAL_LEAVE_MEETING_BTN, NORMAL_LEAVE_WITH_CALL_BTN, BO_LEAVE_BO_BTN, BO_LEAVE_MEETING_BTN,
    BO_END_MEETING_BTN , BO_TYPE_END_ALL_BO_BTN, ASSIGN_AND_LEAVE_BTN;

}
