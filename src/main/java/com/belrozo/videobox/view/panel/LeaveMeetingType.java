package com.belrozo.videobox.view.panel;

/**
 * Which leave menu the leave tip shows: the normal or the breakout-room one, each either for a plain
 * leave or for a leave that a new incoming call asks for.
 */
public enum LeaveMeetingType {
    NORMAL_MEETING_LEAVE,
    BO_MEETING_LEAVE,
    NORMAL_MEETING_NEW_INCOMING_CALL_LEAVE,
    BO_MEETING_NEW_INCOMING_CALL_LEAVE
}
