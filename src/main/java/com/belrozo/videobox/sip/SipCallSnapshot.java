/*
 * A mutable holder for one call's id, number, display name, SIP URI, state, direction, mute and
 * hold flags and start time. Every member, accessors included, is private, and no constructor is
 * declared, so a new instance holds Java defaults (nulls, 0, false) until reset, assign or the
 * setters change it.
 */
package com.belrozo.videobox.sip;

import androidx.annotation.Nullable;

/**
 * Holds a snapshot of a SIP call's state.
 */
public final class SipCallSnapshot {
    @Nullable
    private String callId;
    @Nullable
    private String phoneNumber;
    @Nullable
    private String displayName;
    @Nullable
    private String sipUri;
    private int state;
    private int direction;
    private boolean muted;
    private boolean onHold;
    private long startTime;

    /**
     * State and direction become -1 here, unlike the 0 an untouched instance holds, so -1 and 0
     * can tell a reset snapshot from a new one.
     */
    private void reset() {
        this.callId = null;
        this.phoneNumber = null;
        this.displayName = null;
        this.sipUri = null;
        this.state = -1;
        this.direction = -1;
        this.muted = false;
        this.startTime = 0L;
    }

    private void setMuted(boolean muted) {
        this.muted = muted;
    }

    /**
     * A null source leaves this snapshot unchanged. String references are shared rather than
     * duplicated, and direction, onHold and startTime keep their current values.
     */
    private void copyFrom(@Nullable SipCallSnapshot other) {
        if (other == null) {
            return;
        }
        this.state = other.state;
        this.callId = other.callId;
        this.phoneNumber = other.phoneNumber;
        this.displayName = other.displayName;
        this.sipUri = other.sipUri;
        this.muted = other.muted;
    }

    /**
     * Sets the same six fields copyFrom copies, taken as arguments in the order state, id, number,
     * name, URI, mute; null strings are stored as given.
     */
    private void assign(int state, String callId, String phoneNumber, String displayName, String sipUri, boolean isMuted) {
        this.state = state;
        this.callId = callId;
        this.phoneNumber = phoneNumber;
        this.displayName = displayName;
        this.sipUri = sipUri;
        this.muted = isMuted;
    }

    private @Nullable String getCallId() { return callId; }

    private void setCallId(@Nullable String callId) { this.callId = callId; }

    private @Nullable String getPhoneNumber() { return phoneNumber; }

    private void setPhoneNumber(@Nullable String phoneNumber) { this.phoneNumber = phoneNumber; }

    private @Nullable String getDisplayName() { return displayName; }

    private void setDisplayName(@Nullable String displayName) { this.displayName = displayName; }

    private @Nullable String getSipUri() { return sipUri; }

    private void setSipUri(@Nullable String sipUri) { this.sipUri = sipUri; }

    private int getState() { return state; }

    private void setState(int state) { this.state = state; }

    private int getDirection() { return direction; }

    private void setDirection(int direction) { this.direction = direction; }

    private boolean isMuted() { return muted; }

    /**
     * Same effect as setMuted; both only write the muted field.
     */
    private void updateMuted(boolean muted) { this.muted = muted; }

    private boolean isOnHold() { return onHold; }

    private void setOnHold(boolean onHold) { this.onHold = onHold; }

    private long getStartTime() { return startTime; }

    private void setStartTime(long startTime) { this.startTime = startTime; }
}
