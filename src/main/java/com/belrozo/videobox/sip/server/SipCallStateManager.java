/*
 * Keeps one SipCallState per call id in a single process-wide map and offers per-call operations
 * on it. The start, set, hold, mute, pin, hide and forward operations go through getOrCreateState,
 * so they add an entry for an id not yet seen. The stop, clear, resume, unmute, unpin and
 * unforward operations only change an entry that already exists and never create one. Static
 * queries go through getState, which returns null for a null or empty id, so they answer false for
 * such ids. updateHiddenCalls consults CmmSIPCallManager to decide which hidden flags still apply.
 */
package com.belrozo.videobox.sip.server;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.belrozo.videobox.sip.PBXJoinMeetingRequest;
import com.belrozo.videobox.sip.monitor.RemoteMonitorInfo;
import com.belrozo.videobox.view.sip.CmmCallParkParamBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class SipCallStateManager {
    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final SipCallStateManager instance = new SipCallStateManager();
    /**
     * Entries leave the map only through removeState or clearAll. Turning a flag off leaves the
     * entry in place with that flag false.
     */
    private HashMap<String, SipCallState> stateMap = new HashMap();

    public static SipCallStateManager getInstance() {
        return instance;
    }

    private SipCallStateManager() {
    }

    public final void startRecording(String callId) {
        // getOrCreateState has already stored the state, so the put below maps the id to the same
        // object again.
        SipCallState state = getOrCreateState(callId);
        state.setRecording(true);
        this.stateMap.put(callId, state);
    }

    public final void stopRecording(String callId) {
        // Reads the map directly. An unknown id leaves the map unchanged and adds no entry.
        SipCallState state = this.stateMap.get(callId);
        if (state != null) {
            state.setRecording(false);
        }
    }

    public final void startTransferring(String callId) {
        SipCallState state = getOrCreateState(callId);
        state.setTransferring(true);
        this.stateMap.put(callId, state);
    }

    public final void stopTransferring(String callId) {
        SipCallState state = this.stateMap.get(callId);
        if (state != null) {
            state.setTransferring(false);
        }
    }

    /**
     * Static, and it reads through getState on the singleton, so a null or empty id gives false
     * without a map lookup.
     */
    public static boolean isTransferring(String callId) {
        SipCallState state = instance.getState(callId);
        if (state != null && state.isTransferring()) {
            return true;
        }
        return false;
    }

    public final void holdCall(String callId) {
        SipCallState state = getOrCreateState(callId);
        state.setOnHold(true);
        this.stateMap.put(callId, state);
    }

    public final void resumeCall(String callId) {
        SipCallState state = this.stateMap.get(callId);
        if (state != null) {
            state.setOnHold(false);
        }
    }

    public static boolean isOnHold(String callId) {
        SipCallState state = instance.getState(callId);
        if (state != null && state.isOnHold()) {
            return true;
        }
        return false;
    }

    public final void muteCall(String callId) {
        SipCallState state = getOrCreateState(callId);
        state.setMuted(true);
        this.stateMap.put(callId, state);
    }

    public final void unmuteCall(String callId) {
        SipCallState state = this.stateMap.get(callId);
        if (state != null) {
            state.setMuted(false);
        }
    }

    /**
     * Only clears the flags; every entry stays in the map.
     */
    public final void unmuteAll() {
        for (SipCallState state : this.stateMap.values()) {
            state.setMuted(false);
        }
    }

    private boolean isMuted(String callId) {
        SipCallState state = this.stateMap.get(callId);
        if (state != null && state.isMuted()) {
            return true;
        }
        return false;
    }

    /**
     * Returns the first muted state in HashMap iteration order, which is unspecified. With two
     * muted calls, which of them comes back is not fixed, and null means none are muted.
     */
    public final SipCallState findMuted() {
        for (SipCallState state : this.stateMap.values()) {
            if (state.isMuted()) {
                return state;
            }
        }
        return null;
    }

    public final void pinCall(String callId) {
        SipCallState state = getOrCreateState(callId);
        state.setPinned(true);
        this.stateMap.put(callId, state);
    }

    public final void unpinCall(String callId) {
        SipCallState state = this.stateMap.get(callId);
        if (state != null) {
            state.setPinned(false);
        }
    }

    public final boolean isPinned(String callId) {
        SipCallState state = this.stateMap.get(callId);
        if (state != null && state.isPinned()) {
            return true;
        }
        return false;
    }

    public final void unpinAll() {
        for (SipCallState state : this.stateMap.values()) {
            state.setPinned(false);
        }
    }

    /**
     * Same first-match rule as findMuted, applied to the pinned flag.
     */
    private SipCallState findPinned() {
        for (SipCallState state : this.stateMap.values()) {
            if (state.isPinned()) {
                return state;
            }
        }
        return null;
    }

    public final void setParkParam(String callId, CmmCallParkParamBean param) {
        SipCallState state = getOrCreateState(callId);
        state.setParkParam(param);
        this.stateMap.put(callId, state);
    }

    public final void clearParkParam(String callId) {
        SipCallState state = this.stateMap.get(callId);
        if (state != null) {
            state.setParkParam(null);
        }
    }

    /**
     * True only when an entry exists and its park parameter is non-null; clearParkParam makes this
     * false again.
     */
    public static boolean hasParkParam(String callId) {
        boolean parked = false;
        SipCallState state = instance.getState(callId);
        if (!(state == null || state.getParkParam() == null)) {
            parked = true;
        }
        return parked;
    }

    public final void setJoinRequest(String callId, PBXJoinMeetingRequest request) {
        SipCallState state = getOrCreateState(callId);
        state.setJoinRequest(request);
        this.stateMap.put(callId, state);
    }

    public final void clearJoinRequest(String callId) {
        SipCallState state = this.stateMap.get(callId);
        if (state != null) {
            state.setJoinRequest(null);
        }
    }

    public final PBXJoinMeetingRequest getJoinRequest(String callId) {
        SipCallState state = this.stateMap.get(callId);
        return state != null ? state.getJoinRequest() : null;
    }

    public final void hideCall(String callId) {
        SipCallState state = getOrCreateState(callId);
        state.setHidden(true);
        this.stateMap.put(callId, state);
    }

    private void unhideCall(String callId) {
        SipCallState state = (SipCallState) this.stateMap.get(callId);
        if (state != null) {
            state.setHidden(false);
        }
    }

    // Clears the hidden flag of calls the call manager no longer knows, then hides the given call and its members.
    public final void updateHiddenCalls(String holdCallId) {
        // Iterates a snapshot of the states. Each hidden state whose id no longer yields an item
        // from the call manager gets its hidden flag cleared, and the entry itself stays in the
        // map.
        List stateList = new ArrayList(this.stateMap.values());
        if (!stateList.isEmpty()) {
            Iterator it = stateList.iterator();
            while (it.hasNext()) {
                SipCallState state = (SipCallState) it.next();
                if (state.isHidden() && CmmSIPCallManager.getInstance().getCallItemById(state.getId()) == null) {
                    unhideCall(state.getId());
                }
            }
        }
        // Stale flags are cleared even when no id is given or the id is unknown; only an id the
        // call manager returns an item for is hidden.
        if (!TextUtils.isEmpty(holdCallId)) {
            CmmSIPCallItem callItem = CmmSIPCallManager.getInstance().getCallItemById(holdCallId);
            if (callItem != null) {
                hideCall(holdCallId);
                // Participant ids are hidden only when the call is in a conference with role 0.
                // With a count of 3, participants at indices 0, 1 and 2 are hidden, and each
                // hideCall adds an entry for an id not seen before.
                if (callItem.isInConference() && callItem.getConferenceRole() == 0) {
                    int count = callItem.getConferenceParticipantCount();
                    for (int i = 0; i < count; i++) {
                        hideCall(callItem.getConferenceParticipantCallId(i));
                    }
                }
            }
        }
    }

    /**
     * Goes through getState like the other static queries, so a null or empty id reports false.
     */
    public static boolean isHidden(String callId) {
        boolean hidden = false;
        SipCallState state = instance.getState(callId);
        if (!(state == null || !state.isHidden())) {
            hidden = true;
        }
        return hidden;
    }

    public final void forwardCall(String callId) {
        SipCallState state = getOrCreateState(callId);
        state.setForwarded(true);
        this.stateMap.put(callId, state);
    }

    public final void unforwardCall(String callId) {
        SipCallState state = this.stateMap.get(callId);
        if (state != null) {
            state.setForwarded(false);
        }
    }

    public final void unforwardAll() {
        for (SipCallState state : this.stateMap.values()) {
            state.setForwarded(false);
        }
    }

    public final boolean isForwarded(String callId) {
        SipCallState state = this.stateMap.get(callId);
        if (state != null && state.isForwarded()) {
            return true;
        }
        return false;
    }

    public final void setMonitor(String callId, RemoteMonitorInfo info) {
        // An empty or null id is ignored, so no entry keyed by an empty id is created here.
        if (!TextUtils.isEmpty(callId)) {
            SipCallState state = getOrCreateState(callId);
            RemoteMonitorInfo monitorInfo = state.getMonitor();
            // The first info for a call is stored by reference. Later infos are merged into the
            // stored one rather than replacing it.
            if (monitorInfo != null) {
                monitorInfo.merge(info);
            } else {
                state.setMonitor(info);
            }
            this.stateMap.put(callId, state);
        }
    }

    private void clearMonitor(String callId) {
        SipCallState state = this.stateMap.get(callId);
        if (state != null) {
            state.setMonitor(null);
        }
    }

    public final RemoteMonitorInfo getMonitor(String callId) {
        SipCallState state = this.stateMap.get(callId);
        return state != null ? state.getMonitor() : null;
    }

    /**
     * The caller must pass a non-null id. A new state is put into the map before it is returned,
     * so callers get an already registered object.
     */
    @NonNull
    private SipCallState getOrCreateState(@NonNull String callId) {
        SipCallState state = this.stateMap.get(callId);
        if (state != null) {
            return state;
        }
        state = new SipCallState(callId);
        this.stateMap.put(callId, state);
        return state;
    }

    public final SipCallState getState(String callId) {
        // Checks for null or empty first, so such ids return null without touching the map.
        return TextUtils.isEmpty(callId) ? null : (SipCallState) this.stateMap.get(callId);
    }

    /**
     * Drops every flag for the id at once. A later setter starts again from a fresh state with all
     * flags false.
     */
    public final void removeState(String callId) {
        this.stateMap.remove(callId);
    }

    public final void clearAll() {
        this.stateMap.clear();
    }
}
