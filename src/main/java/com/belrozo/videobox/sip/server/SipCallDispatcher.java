package com.belrozo.videobox.sip.server;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Passes the app's call-level requests to the phone engine: a meeting starting during a call puts
 * the call on hold, and a refresh makes the engine announce calls the app has not heard of yet.
 */
public class SipCallDispatcher {

    @Nullable
    private static SipCallDispatcher instance;

    @NonNull
    public static synchronized SipCallDispatcher getInstance() {
        if (instance == null) {
            instance = new SipCallDispatcher();
        }
        return instance;
    }

    /** The user starts a meeting: the current phone call, if connected, goes on hold. */
    public void onStartMeeting() {
        CmmSIPCallManager manager = CmmSIPCallManager.getInstance();
        String callId = manager.getCurrentCallId();
        // With no current call, nothing is held.
        if (callId != null) {
            manager.holdCall(callId);
        }
    }

    public void refreshCalls() {
        // Newly announced calls arrive as call events, which SipCallBookkeeper picks up.
        CmmSIPCallManager.getInstance().refreshCalls();
    }
}
