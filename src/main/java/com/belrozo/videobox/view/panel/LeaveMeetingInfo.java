/*
 * Pairs a leave type with an optional payload of any type; the one-argument constructor leaves the
 * payload null, and callers can ask whether the type is one of the two new-incoming-call leave
 * types.
 */
package com.belrozo.videobox.view.panel;

import androidx.annotation.Nullable;

public final class LeaveMeetingInfo<T> {

    private final LeaveMeetingType type;

    @Nullable
    private T data;

    public final LeaveMeetingType getType() {
        return type;
    }

    @Nullable
    public final T getData() {
        return data;
    }

    public LeaveMeetingInfo(LeaveMeetingType type) {
        this(type, null);
    }

    public LeaveMeetingInfo(LeaveMeetingType type, @Nullable T data) {
        this.type = type;
        this.data = data;
    }

    /**
     * True for both the normal-meeting and the breakout variant, so callers need not check each
     * type.
     */
    public final boolean isNewIncomingCallLeave() {
        return type == LeaveMeetingType.NORMAL_MEETING_NEW_INCOMING_CALL_LEAVE
                || type == LeaveMeetingType.BO_MEETING_NEW_INCOMING_CALL_LEAVE;
    }

    private boolean isBoLeave() {
        return type == LeaveMeetingType.BO_MEETING_NEW_INCOMING_CALL_LEAVE
                || type == LeaveMeetingType.BO_MEETING_LEAVE;
    }

}
