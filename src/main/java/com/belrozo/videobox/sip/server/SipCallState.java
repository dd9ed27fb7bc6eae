/*
 * Holds the mutable per-call flags and attachments for one call id: hidden, pinned, muted, on
 * hold, recording, forwarded, transferring, plus a join request, park parameters and monitor info.
 * SipCallStateManager keeps one of these per call id in its map and flips the fields through the
 * setters below. The id is fixed at construction and has no setter. Every boolean starts false and
 * every object field starts null until it is set, so a fresh state means a call with no special
 * status.
 */
package com.belrozo.videobox.sip.server;

import com.belrozo.videobox.sip.PBXJoinMeetingRequest;
import com.belrozo.videobox.sip.monitor.RemoteMonitorInfo;
import com.belrozo.videobox.view.sip.CmmCallParkParamBean;

public final class SipCallState {
    /**
     * Key under which the manager stores this state; it never changes once it is set.
     */
    private String id;
    private boolean hidden;
    private boolean pinned;
    private boolean muted;
    private boolean onHold;
    private boolean recording;
    private boolean forwarded;
    private boolean transferring;
    /**
     * These three references stay null until set, and getters return null in that case; callers
     * must check before use.
     */
    private PBXJoinMeetingRequest joinRequest;
    private CmmCallParkParamBean parkParam;
    private RemoteMonitorInfo monitor;

    public SipCallState(String id) {
        this.id = id;
    }

    public final PBXJoinMeetingRequest getJoinRequest() {
        return this.joinRequest;
    }

    /**
     * Stores the given request by reference; passing null is how the manager clears it.
     */
    public final void setJoinRequest(PBXJoinMeetingRequest request) {
        this.joinRequest = request;
    }

    public final String getId() {
        return this.id;
    }

    public final boolean isHidden() {
        return this.hidden;
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public final boolean isPinned() {
        return this.pinned;
    }

    public final void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public final boolean isMuted() {
        return this.muted;
    }

    public final void setMuted(boolean muted) {
        this.muted = muted;
    }

    public final boolean isOnHold() {
        return this.onHold;
    }

    public final void setOnHold(boolean onHold) {
        this.onHold = onHold;
    }

    public final boolean isRecording() {
        return this.recording;
    }

    public final void setRecording(boolean recording) {
        this.recording = recording;
    }

    public final boolean isTransferring() {
        return this.transferring;
    }

    public final void setTransferring(boolean transferring) {
        this.transferring = transferring;
    }

    public final CmmCallParkParamBean getParkParam() {
        return this.parkParam;
    }

    /**
     * Stores the given bean by reference; null marks the call as having no park parameters.
     */
    public final void setParkParam(CmmCallParkParamBean parkParamBean) {
        this.parkParam = parkParamBean;
    }

    public final boolean isForwarded() {
        return this.forwarded;
    }

    public final void setForwarded(boolean forwarded) {
        this.forwarded = forwarded;
    }

    public final RemoteMonitorInfo getMonitor() {
        return this.monitor;
    }

    /**
     * Replaces the monitor reference outright; merging into an existing one happens in the
     * manager, not here.
     */
    public final void setMonitor(RemoteMonitorInfo monitor) {
        this.monitor = monitor;
    }
}
