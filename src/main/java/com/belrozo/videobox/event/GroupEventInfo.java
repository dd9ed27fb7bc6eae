package com.belrozo.videobox.event;

import androidx.annotation.Nullable;

/** Something changed in a chat (its mute state, for one); posted with the chat's session id. */
public class GroupEventInfo {
    @Nullable
    private final String sessionId;

    /**
     * The session id may be null; receivers must check before use.
     */
    public GroupEventInfo(@Nullable String sessionId) {
        this.sessionId = sessionId;
    }

    @Nullable
    public String getSessionId() {
        return sessionId;
    }
}
