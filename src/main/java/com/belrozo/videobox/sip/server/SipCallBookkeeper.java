package com.belrozo.videobox.sip.server;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PhoneProtos;
import com.belrozo.videobox.sip.monitor.RemoteMonitorInfo;

/**
 * Keeps SipCallStateManager in step with the engine's call events: the call the user is on (the
 * engine's current call, pinned), held and resumed calls, a supervisor's monitoring of a call, the
 * user's own monitor calls, and the end of a call, which drops its state.
 */
public final class SipCallBookkeeper extends SIPCallEventListenerUI.SimpleCallEventListener {
    /**
     * Only these two status values change the held state; every other status only pins the call
     * again.
     */
    private static final int STATUS_HOLD = 27;
    private static final int STATUS_RESUMED = 28;

    @Nullable
    private static SipCallBookkeeper instance;

    private SipCallBookkeeper() {
    }

    /** From now on every call event updates the bookkeeping; calling it again changes nothing. */
    public static synchronized void start() {
        if (instance == null) {
            instance = new SipCallBookkeeper();
            // Registered once and never removed, so the bookkeeping runs for the life of the
            // process.
            CmmSIPCallManager.addListener(instance);
        }
    }

    @Override
    public void OnNewCallGenerate(String callId, int status) {
        super.OnNewCallGenerate(callId, status);
        pinCurrentCall();
    }

    private static void pinCurrentCall() {
        String current = CmmSIPCallManager.getInstance().getCurrentCallId();
        if (!TextUtils.isEmpty(current)) {
            // Unpinning all before pinning keeps at most one call pinned. An empty current id
            // leaves the pins as they were.
            SipCallStateManager.getInstance().unpinAll();
            SipCallStateManager.getInstance().pinCall(current);
        }
    }

    @Override
    public void OnCallStatusUpdate(String callId, int status) {
        super.OnCallStatusUpdate(callId, status);
        // This runs before the call id check, so even an event without a call id updates the pin.
        pinCurrentCall();
        if (TextUtils.isEmpty(callId)) {
            return;
        }
        if (status == STATUS_HOLD) {
            SipCallStateManager.getInstance().holdCall(callId);
        } else if (status == STATUS_RESUMED) {
            SipCallStateManager.getInstance().resumeCall(callId);
        }
    }

    @Override
    public void OnCallRemoteMonitorEvent(@Nullable PhoneProtos.CmmSIPCallRemoteMonitorInfoProto remoteMonitorInfo) {
        super.OnCallRemoteMonitorEvent(remoteMonitorInfo);
        if (remoteMonitorInfo != null) {
            // Keyed by the call id inside the proto, not by an event argument.
            SipCallStateManager.getInstance().setMonitor(remoteMonitorInfo.getCallId(), new RemoteMonitorInfo(remoteMonitorInfo));
        }
    }

    @Override
    public void OnMonitorCallItemResult(String callId, int monitorType, int result) {
        super.OnMonitorCallItemResult(callId, monitorType, result);
        // Only a result of 0 records a monitor; any other result leaves the state as it was.
        if (result == 0) {
            SipCallStateManager.getInstance().setMonitor(callId, new RemoteMonitorInfo(callId, monitorType, 0));
        }
    }

    @Override
    public void OnCallTerminate(@NonNull String callId, int reason) {
        super.OnCallTerminate(callId, reason);
        // The state is dropped on every termination, whatever the reason.
        SipCallStateManager.getInstance().removeState(callId);
    }
}
