package com.belrozo.videobox.confapp.meeting;

/**
 * One user's changed information in a batch the video scenes are told of.
 */
public class ConfUserInfoEvent {
    /**
     * Fixed at creation, so an event always names the user it was made for.
     */
    private final long userId;

    public ConfUserInfoEvent(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
