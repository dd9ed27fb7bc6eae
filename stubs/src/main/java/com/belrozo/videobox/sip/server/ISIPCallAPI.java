// Stand-in for the native phone engine's call API: monitor requests, line reconnection, handing a
// call to a room and the SMS APIs, all carried out on standin.PhoneServer.
package com.belrozo.videobox.sip.server;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PhoneProtos;
import com.belrozo.videobox.sip.monitor.ISIPMonitorMgrAPI;

import standin.PhoneServer;

public class ISIPCallAPI {

    /** The handle of the engine's monitor manager; the shadow of ISIPMonitorMgrAPI serves it. */
    public static final long MONITOR_MGR_HANDLE = 1L;

    @NonNull
    private final IPBXMessageAPI messageAPI = new IPBXMessageAPI();
    @NonNull
    private final IPBXMessageDataAPI messageDataAPI = new IPBXMessageDataAPI();

    public ISIPCallAPI() {
        CmmSIPCallManager.getInstance();
    }

    @NonNull
    public ISIPMonitorMgrAPI getMonitorMgrAPI() {
        return new ISIPMonitorMgrAPI(MONITOR_MGR_HANDLE);
    }

    /** Asks to listen (1), whisper (2), barge (3) or take over (4) an agent's call. */
    public boolean sendMonitorRequest(@Nullable PhoneProtos.CmmMonitorRequestDataProto data) {
        return data != null && PhoneServer.get().requestMonitor(data.getMonitorId(), data.getType());
    }

    public boolean monitorCall(@Nullable String callSid, int monitorType) {
        return callSid != null && PhoneServer.get().monitorCall(callSid, monitorType);
    }

    public void manualTriggerReconnection() {
        PhoneServer.get().reconnect();
    }

    public boolean handoffCallToRoom(@Nullable String callId, @Nullable String targetNumber, @Nullable String domain,
            int handoffId) {
        return PhoneServer.get().handoffToRoom(callId, targetNumber);
    }

    /** Blocks calls and texts from the number; false for an empty number. */
    public boolean blockPhoneNumber(@Nullable String number) {
        if (number == null || number.isEmpty()) {
            return false;
        }
        PhoneServer.get().blockNumber(number);
        return true;
    }

    @NonNull
    public IPBXMessageAPI getMessageAPI() {
        return messageAPI;
    }

    @NonNull
    public IPBXMessageDataAPI getMessageDataAPI() {
        return messageDataAPI;
    }
}
