// Stand-in for the native phone engine's call manager: reads and changes the calls that
// standin.PhoneServer holds, and turns every change the server reports into the events of
// SIPCallEventListenerUI, ISIPLineMgrEventSinkUI, ISIPMonitorMgrEventSinkUI and
// IPBXMessageEventSinkUI. No audio, no network.
package com.belrozo.videobox.sip.server;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.ptapp.PhoneProtos;
import com.belrozo.videobox.sip.PhoneSearchHelper;
import com.belrozo.videobox.sip.monitor.ISIPMonitorMgrEventSinkUI;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.PhoneServer;
import us.zoom.androidlib.util.NetworkStatusReceiver;

public class CmmSIPCallManager implements PhoneServer.Client {

    @Nullable
    private static CmmSIPCallManager instance;

    /** Calls already announced through OnNewCallGenerate. */
    private final Set<String> announced = new HashSet<>();
    @NonNull
    private final NetworkStatusReceiver networkReceiver = new NetworkStatusReceiver();
    private boolean networkReceiverRegistered;
    private boolean muted;
    @Nullable
    private String handoffCallId;
    /** Handle of the monitor event sink set through ISIPMonitorMgrAPI.setMonitorEventSink; 0 none. */
    private long monitorSinkHandle;

    @NonNull
    public static synchronized CmmSIPCallManager getInstance() {
        if (instance == null) {
            instance = new CmmSIPCallManager();
        }
        PhoneServer server = PhoneServer.get();
        if (server.getClient() != instance) {
            server.setClient(instance);
        }
        return instance;
    }

    @NonNull
    public static CmmSIPCallManager h() {
        return getInstance();
    }

    @NonNull
    private static PhoneServer server() {
        return PhoneServer.get();
    }

    // ----- listeners -----

    public static void addListener(@Nullable SIPCallEventListenerUI.CallEventListener listener) {
        getInstance();
        SIPCallEventListenerUI.getInstance().addListener(listener);
    }

    public static void removeListener(@Nullable SIPCallEventListenerUI.CallEventListener listener) {
        SIPCallEventListenerUI.getInstance().removeListener(listener);
    }

    public static void addCallEventListener(@Nullable SIPCallEventListenerUI.CallEventListener listener) {
        addListener(listener);
    }

    public static void removeCallEventListener(@Nullable SIPCallEventListenerUI.CallEventListener listener) {
        removeListener(listener);
    }

    public void addSipCallEventListener(@Nullable SIPCallEventListenerUI.CallEventListener listener) {
        addListener(listener);
    }

    public void removeSipCallEventListener(@Nullable SIPCallEventListenerUI.CallEventListener listener) {
        removeListener(listener);
    }

    /** Network changes come from the device's connectivity broadcasts. */
    public void addNetworkListener(@Nullable NetworkStatusReceiver.INetworkStatusListener listener) {
        networkReceiver.addListener(listener);
        if (!networkReceiverRegistered) {
            VideoBoxApplication app = VideoBoxApplication.getInstance();
            if (app != null) {
                app.registerReceiver(networkReceiver,
                        new android.content.IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
                networkReceiverRegistered = true;
            }
        }
    }

    public void removeNetworkListener(@Nullable NetworkStatusReceiver.INetworkStatusListener listener) {
        networkReceiver.removeListener(listener);
    }

    public void addNetworkStatusListener(@Nullable NetworkStatusReceiver.INetworkStatusListener listener) {
        addNetworkListener(listener);
    }

    public void removeNetworkStatusListener(@Nullable NetworkStatusReceiver.INetworkStatusListener listener) {
        removeNetworkListener(listener);
    }

    // ----- lookups -----

    @Nullable
    public CmmSIPCallItem getCallItemByCallID(@Nullable String callId) {
        PhoneServer.Call call = server().call(callId);
        return call == null ? null : new CmmSIPCallItem(call.handle);
    }

    @Nullable
    public CmmSIPCallItem getCallItemByCallId(@Nullable String callId) {
        return getCallItemByCallID(callId);
    }

    @Nullable
    public CmmSIPCallItem getCallItemById(@Nullable String callId) {
        return getCallItemByCallID(callId);
    }

    @Nullable
    public CmmSIPCallItem getCallItem(@Nullable String callId) {
        return getCallItemByCallID(callId);
    }

    @Nullable
    public String getCurrentCallId() {
        return server().currentCallId;
    }

    @Nullable
    public CmmSIPCallItem getCurrentCallItem() {
        return getCallItemByCallID(getCurrentCallId());
    }

    public boolean isCallExists(@Nullable String callId) {
        return server().call(callId) != null;
    }

    @Nullable
    private static PhoneServer.Call callOf(@Nullable CmmSIPCallItem item) {
        return item == null ? null : server().call(item.getCallId());
    }

    /** The peer's name from the server, else from the address book, else the number. */
    @Nullable
    public static String getCallDisplayName(@Nullable CmmSIPCallItem item) {
        return item == null ? null : peerDisplayName(item.getPeerName(), item.getPeerNumber());
    }

    /** A peer's name from the server, else from the address book, else the number. */
    @Nullable
    static String peerDisplayName(@Nullable String name, @Nullable String number) {
        if (TextUtils.isEmpty(name)) {
            name = PhoneSearchHelper.getDisplayNameByNumber(number);
        }
        return TextUtils.isEmpty(name) ? number : name;
    }

    @Nullable
    public static String getRemoteDisplayName(@Nullable CmmSIPCallItem item) {
        return getCallDisplayName(item);
    }

    @Nullable
    public String getDisplayName(@Nullable CmmSIPCallItem item) {
        return getCallDisplayName(item);
    }

    @Nullable
    public String getCallLabel(@Nullable CmmSIPCallItem item) {
        return getCallDisplayName(item);
    }

    @Nullable
    public static String getRemoteMemberDisplayName(@Nullable PTAppProtos.CmmSIPCallRemoteMemberProto member) {
        if (member == null) {
            return null;
        }
        return TextUtils.isEmpty(member.getDisplayName()) ? member.getNumber() : member.getDisplayName();
    }

    public long getCallElapsedSeconds(@Nullable CmmSIPCallItem item) {
        PhoneServer.Call call = callOf(item);
        if (call == null || call.connectedMillis == 0) {
            return 0;
        }
        return (PhoneServer.now() - call.connectedMillis) / 1000;
    }

    @Nullable
    public String getCarrierNumber(@Nullable Context context) {
        return server().carrierNumber;
    }

    // ----- state -----

    /** The registration state of the user's lines: 6 when one is registered, else 0. */
    public int getCurrentState() {
        for (PhoneServer.Line line : server().lines.values()) {
            if (server().myUserId.equals(line.userId) && line.registration == PhoneServer.LINE_REGISTERED) {
                return PhoneServer.LINE_REGISTERED;
            }
        }
        return PhoneServer.LINE_UNREGISTERED;
    }

    public static boolean isRestrictedState(int state) {
        return state != PhoneServer.LINE_REGISTERED;
    }

    public boolean isCallControlEnabled() {
        return server().callControlEnabled;
    }

    public boolean isRestricted() {
        return !server().callControlEnabled;
    }

    public static boolean isSipCallAvailable() {
        return server().callControlEnabled && getInstance().getCurrentState() == PhoneServer.LINE_REGISTERED;
    }

    /**
     * A call counts as a phone call once it is more than ringing in, until its far side takes it
     * into a meeting or it moves into one.
     */
    public static boolean hasActiveCall() {
        for (PhoneServer.Call call : server().calls.values()) {
            if (call.status != PhoneServer.CALL_RINGING && !call.meetingRequest && !call.upgradedToMeeting) {
                return true;
            }
        }
        return false;
    }

    public static boolean isInCall() {
        return hasActiveCall();
    }

    /** An ordinary (not monitoring) call is ringing or connected. */
    public boolean isCallBusy() {
        for (PhoneServer.Call call : server().calls.values()) {
            if (call.monitorId == null) {
                return true;
            }
        }
        return false;
    }

    /** A second outgoing call is still being set up beside another call. */
    public boolean isAddCallPending() {
        if (server().calls.size() < 2) {
            return false;
        }
        for (PhoneServer.Call call : server().calls.values()) {
            if (call.status == PhoneServer.CALL_DIALING || call.status == PhoneServer.CALL_ALERTING) {
                return true;
            }
        }
        return false;
    }

    public boolean isInMeeting() {
        for (PhoneServer.Call call : server().calls.values()) {
            if (call.upgradedToMeeting) {
                return true;
            }
        }
        return false;
    }

    /** The meeting side runs (a meeting is on in this app). */
    public boolean isConfProcessRunning() {
        VideoBoxApplication app = VideoBoxApplication.getInstance();
        return app != null && app.isConfProcessRunning();
    }

    public boolean isInTheMeetingCall(@Nullable CmmSIPCallItem item) {
        PhoneServer.Call call = callOf(item);
        return call != null && call.upgradedToMeeting;
    }

    /** The far side asks this call to move into a meeting. */
    public boolean isCallInMeeting(@Nullable String callId) {
        PhoneServer.Call call = server().call(callId);
        return call != null && call.meetingRequest;
    }

    public boolean hasMeetingRequest(@Nullable String callId) {
        return isCallInMeeting(callId);
    }

    public boolean supportsPersonalMeeting() {
        return server().personalMeetingInviteSupported;
    }

    /** Actions are off on a call the user only listens or whispers to. */
    public static boolean isCallActionDisabled(@Nullable String callId) {
        PhoneServer.Call call = server().call(callId);
        return call != null && call.monitorId != null
                && (call.monitorType == PhoneServer.MONITOR_LISTEN || call.monitorType == PhoneServer.MONITOR_WHISPER);
    }

    /** A leg merged into a conference that another call hosts. */
    public boolean isNonHostCommonCall(@Nullable CmmSIPCallItem item) {
        PhoneServer.Call call = callOf(item);
        return call != null && call.conferenceHostId != null;
    }

    public static boolean isMonitoringCall(@Nullable String callId) {
        PhoneServer.Call call = server().call(callId);
        return call != null && call.monitorId != null;
    }

    public static boolean isParkingCall(@Nullable String callId) {
        PhoneServer.Call call = server().call(callId);
        return call != null && call.parked;
    }

    private static boolean canControl(@Nullable CmmSIPCallItem item) {
        PhoneServer.Call call = callOf(item);
        return call != null && call.isConnected() && call.monitorId == null && server().callControlEnabled;
    }

    public static boolean isTransferEnabled(@Nullable CmmSIPCallItem item) {
        return canControl(item);
    }

    public static boolean isWarmTransferEnabled(@Nullable CmmSIPCallItem item) {
        return canControl(item);
    }

    public static boolean isBlindTransferEnabled(@Nullable CmmSIPCallItem item) {
        return canControl(item);
    }

    @Nullable
    private static PhoneServer.AgentCall agentCallOf(@Nullable CmmSIPCallItem item) {
        PhoneServer.Call call = callOf(item);
        return call == null || call.monitorId == null ? null : server().agentCalls.get(call.monitorId);
    }

    /** The monitor call may change to listen or whisper (permission bits 1, 2). */
    public static boolean isMonitorEnabled(@Nullable CmmSIPCallItem item) {
        PhoneServer.AgentCall ac = agentCallOf(item);
        return ac != null && (ac.permission & 3) != 0;
    }

    /** The monitor call may barge in (permission bit 4). */
    public static boolean isBargeEnabled(@Nullable CmmSIPCallItem item) {
        PhoneServer.AgentCall ac = agentCallOf(item);
        return ac != null && (ac.permission & 4) != 0;
    }

    /** The other call of a merge: the host for a leg, the first leg for a host. */
    @Nullable
    public CmmSIPCallItem getAnotherMergeCallItem(@Nullable CmmSIPCallItem item, boolean inMeeting) {
        PhoneServer.Call call = callOf(item);
        if (call == null) {
            return null;
        }
        if (call.conferenceHostId != null) {
            return getCallItemByCallID(call.conferenceHostId);
        }
        return call.conferenceLegs.isEmpty() ? null : getCallItemByCallID(call.conferenceLegs.get(0));
    }

    /** Connected calls, not legs of a conference, other than the given ones. */
    @NonNull
    public List<String> getMergeCandidates(@Nullable String[] except) {
        List<String> result = new ArrayList<>();
        for (PhoneServer.Call call : server().calls.values()) {
            boolean excluded = false;
            if (except != null) {
                for (String id : except) {
                    excluded |= call.id.equals(id);
                }
            }
            if (!excluded && call.isConnected() && call.conferenceHostId == null && call.monitorId == null) {
                result.add(call.id);
            }
        }
        return result;
    }

    // ----- commands -----

    public void hangupCall(@Nullable String callId, int reason) {
        server().hangup(callId, reason);
    }

    public void hangupAllCallsExcept(@Nullable String[] keep) {
        for (String id : new ArrayList<>(server().calls.keySet())) {
            boolean kept = false;
            if (keep != null) {
                for (String k : keep) {
                    kept |= id.equals(k);
                }
            }
            if (!kept) {
                server().hangup(id, 0);
            }
        }
    }

    public void endCurrentCall() {
        String callId = getCurrentCallId();
        if (callId != null) {
            server().hangup(callId, 0);
        }
    }

    public void holdCall(@Nullable String callId) {
        server().hold(callId, true);
    }

    public void resumeCall(@Nullable String callId) {
        server().hold(callId, false);
    }

    /** Places a call to the number; the id of the new call, or null when calls are not allowed. */
    @Nullable
    public String callPeer(@Nullable String number, @Nullable String name) {
        if (TextUtils.isEmpty(number) || !server().callControlEnabled) {
            return null;
        }
        return server().dial(number, name).id;
    }

    // ----- caller ID, history, voicemail -----

    /** The line whose number outgoing calls show; null for the primary line. */
    @Nullable
    public String getCallerIdLineId() {
        return server().callerIdLineId;
    }

    public boolean isCallerIdHidden() {
        return server().callerIdHidden;
    }

    /** Outgoing calls show the number of this line (null: the primary line), or none when hidden. */
    public void setCallerId(@Nullable String lineId, boolean hidden) {
        server().callerIdLineId = lineId;
        server().callerIdHidden = hidden;
    }

    /** Finished calls, newest first. */
    @NonNull
    public List<CmmSIPCallHistoryItem> getCallHistory() {
        List<CmmSIPCallHistoryItem> items = new ArrayList<>();
        for (PhoneServer.HistoryEntry entry : server().history) {
            items.add(new CmmSIPCallHistoryItem(entry));
        }
        return items;
    }

    /** Voicemails left for the user, newest first. */
    @NonNull
    public List<CmmSIPCallHistoryItem> getVoicemails() {
        List<CmmSIPCallHistoryItem> items = new ArrayList<>();
        for (PhoneServer.HistoryEntry entry : server().voicemails) {
            items.add(new CmmSIPCallHistoryItem(entry));
        }
        return items;
    }

    /** Takes a call ringing or held on a colleague's line; the id of the user's call, or null. */
    @Nullable
    public String pickUpLineCall(@Nullable String lineCallId) {
        PhoneServer.Call call = server().pickUpLineCall(lineCallId);
        return call == null ? null : call.id;
    }

    /** Ends a call ringing on a colleague's line. */
    public void hangupLineCall(@Nullable String lineCallId) {
        server().removeLineCall(lineCallId);
    }

    /** Answers a ringing incoming call; the call the user is talking on is held first. */
    public boolean acceptCall(@Nullable String callId) {
        PhoneServer.Call call = server().call(callId);
        if (call == null || call.status != PhoneServer.CALL_RINGING) {
            return false;
        }
        for (PhoneServer.Call other : new ArrayList<>(server().calls.values())) {
            if (other.status == PhoneServer.CALL_CONNECTED || other.status == PhoneServer.CALL_RESUMED) {
                server().hold(other.id, true);
            }
        }
        server().answer(callId);
        return true;
    }

    public boolean mergeCall(@Nullable String callId, @Nullable String otherCallId) {
        return server().merge(callId, otherCallId);
    }

    public boolean parkCall(@Nullable String callId) {
        return server().parkCall(callId) != null;
    }

    /** The microphone of the phone call; muting keeps the call going without sending sound. */
    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isRecording(@Nullable String callId) {
        PhoneServer.Call call = server().call(callId);
        return call != null && call.recording;
    }

    /** Starts or stops recording a connected call. */
    public boolean recordCall(@Nullable String callId, boolean start) {
        PhoneServer.Call call = server().call(callId);
        if (call == null || !call.isConnected()) {
            return false;
        }
        call.recording = start;
        onCallChanged(call);
        return true;
    }

    public boolean bargeEmergencyCall(@Nullable String callId) {
        return server().bargeEmergencyCall(callId);
    }

    public boolean switchToCarrier(@Nullable String callId, @Nullable String number) {
        return server().switchToCarrier(callId, number);
    }

    /** The room detected near the user for a hand-off: its name, number and domain; null when none. */
    @Nullable
    public String[] getNearbyRoom() {
        PhoneServer s = server();
        if (TextUtils.isEmpty(s.nearbyRoomName) || TextUtils.isEmpty(s.nearbyRoomNumber)) {
            return null;
        }
        return new String[] {s.nearbyRoomName, s.nearbyRoomNumber, s.nearbyRoomDomain == null ? "" : s.nearbyRoomDomain};
    }

    @Nullable
    public String getHandoffCallId() {
        return handoffCallId;
    }

    public void setHandoffCall(@Nullable String roomNumber, @Nullable String callId) {
        handoffCallId = callId;
    }

    public static boolean upgradeToMeeting(@Nullable String callId) {
        getInstance();
        return server().upgradeToMeeting(callId);
    }

    public boolean joinMeeting(@Nullable String callId) {
        return server().joinMeetingRequest(callId);
    }

    public void leaveMeeting() {
        server().leaveMeeting();
    }

    public void endMeeting() {
        server().leaveMeeting();
    }

    public boolean joinMeetingByNumber(long meetingNumber, @Nullable String password) {
        return server().inviteToMeeting(getCurrentCallId(), meetingNumber, null, password);
    }

    public boolean joinPersonalMeeting(@Nullable String personalName, @Nullable String password) {
        return server().inviteToMeeting(getCurrentCallId(), 0, personalName, password);
    }

    /** Announces calls the server has that no OnNewCallGenerate has reported yet. */
    public void refreshCalls() {
        for (PhoneServer.Call call : new ArrayList<>(server().calls.values())) {
            if (!announced.contains(call.id)) {
                onCallAdded(call);
            }
        }
    }

    // ----- messages to the user -----

    public void showToast(@Nullable String text) {
        show(text);
    }

    public void showMessage(@Nullable String text) {
        show(text);
    }

    public void showErrorMessage(@Nullable String text) {
        show(text);
    }

    public void showErrorDialog(@Nullable String title, @Nullable String message) {
        show(TextUtils.isEmpty(title) ? message : title + ": " + message);
    }

    private static void show(@Nullable final String text) {
        final VideoBoxApplication app = VideoBoxApplication.getInstance();
        if (app == null || TextUtils.isEmpty(text)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(app, text, Toast.LENGTH_LONG).show());
    }

    // ----- the monitor event sink (set through the shadow of ISIPMonitorMgrAPI) -----

    /** Sets the sink; the agents and their calls that exist already are handed over to it. */
    public void setMonitorSinkHandle(long handle) {
        monitorSinkHandle = handle;
        new Handler(Looper.getMainLooper()).post(() -> {
            PhoneServer s = server();
            if (!s.agents.isEmpty()) {
                onMonitorUsers(PhoneServer.EVENT_ADD, new ArrayList<>(s.agents.keySet()));
            }
            for (PhoneServer.AgentCall ac : new ArrayList<>(s.agentCalls.values())) {
                onMonitorCall(PhoneServer.EVENT_ADD, ac);
            }
        });
    }

    @Nullable
    private ISIPMonitorMgrEventSinkUI monitorSink() {
        ISIPMonitorMgrEventSinkUI sink = ISIPMonitorMgrEventSinkUI.getInstance();
        return monitorSinkHandle != 0 && sink.getNativeHandle() == monitorSinkHandle ? sink : null;
    }

    // ----- PhoneServer.Client: server changes become dispatcher events -----

    @Override
    public void onCallAdded(PhoneServer.Call call) {
        announced.add(call.id);
        SIPCallEventListenerUI.getInstance().OnNewCallGenerate(call.id, call.status);
    }

    @Override
    public void onCallChanged(PhoneServer.Call call) {
        SIPCallEventListenerUI.getInstance().OnCallStatusUpdate(call.id, call.status);
    }

    @Override
    public void onCallEnded(PhoneServer.Call call, int reason) {
        announced.remove(call.id);
        if (call.id.equals(handoffCallId)) {
            handoffCallId = null;
        }
        SIPCallEventListenerUI.getInstance().OnCallTerminate(call.id, reason);
    }

    @Override
    public void onCallActionResult(PhoneServer.Call call, int action, boolean success) {
        SIPCallEventListenerUI.getInstance().OnCallActionResult(call.id, action, success);
    }

    @Override
    public void onMergeResult(boolean success, String callId, String otherCallId) {
        SIPCallEventListenerUI.getInstance().OnMergeCallResult(success, callId, otherCallId);
    }

    @Override
    public void onRemoteMonitorChanged(PhoneServer.Call call) {
        PhoneProtos.CmmSIPCallRemoteMonitorInfoProto.Builder b = PhoneProtos.CmmSIPCallRemoteMonitorInfoProto.newBuilder()
                .setCallId(call.id).setMonitorType(call.remoteMonitorType);
        if (call.supervisorName != null) {
            b.setSupervisorName(call.supervisorName);
        }
        if (call.supervisorNumber != null) {
            b.setSupervisorNumber(call.supervisorNumber);
        }
        SIPCallEventListenerUI.getInstance().OnCallRemoteMonitorEvent(b.build());
    }

    @Override
    public void onMonitorResult(PhoneServer.Call call, int monitorType, int result) {
        SIPCallEventListenerUI.getInstance().OnMonitorCallItemResult(call.id, monitorType, result);
    }

    @Override
    public void onEmergencyBargeChanged(PhoneServer.Call call) {
        SIPCallEventListenerUI.getInstance().OnChangeBargeEmergencyCallStatus(call.id, call.emBeginTime,
                call.emSafetyTeamCallType);
    }

    @Override
    public void onIndicatorChanged(PhoneServer.Call call) {
        SIPCallEventListenerUI.getInstance().OnUpdateIndicatorStatus(call.id, new CmmSIPCallItem(call.handle).getIndicatorStatus());
    }

    @Override
    public void onLineChanged(PhoneServer.Line line) {
        ISIPLineMgrEventSinkUI.getInstance().OnLineEvent(line.id, SipLineMatcher.getInstance().getLineInfo(line.id));
    }

    /** Tells the bits that changed, one CmmPBXFeatureOptionBit each. */
    @Override
    public void onFeatureOptionsChanged(long before, long after) {
        List<PTAppProtos.CmmPBXFeatureOptionBit> bits = new ArrayList<>();
        long changed = before ^ after;
        for (int i = 0; i < 64; i++) {
            if ((changed & (1L << i)) != 0) {
                bits.add(PTAppProtos.CmmPBXFeatureOptionBit.newBuilder().setBit(1L << i).build());
            }
        }
        SIPCallEventListenerUI.getInstance().OnPBXFeatureOptionsChanged(bits);
    }

    @Override
    public void onMonitorUsers(int event, List<String> agentIds) {
        ISIPMonitorMgrEventSinkUI sink = monitorSink();
        if (sink == null) {
            return;
        }
        List<String> ids = new ArrayList<>(agentIds);
        if (event == PhoneServer.EVENT_ADD) {
            sink.OnUserCreated(ids);
        } else if (event == PhoneServer.EVENT_REMOVE) {
            sink.OnUserDeleted(ids);
        } else {
            sink.OnUserUpdated(ids);
        }
    }

    @Override
    public void onMonitorCall(int event, PhoneServer.AgentCall agentCall) {
        ISIPMonitorMgrEventSinkUI sink = monitorSink();
        if (sink == null) {
            return;
        }
        byte[] bytes = agentStatusProto(agentCall).toByteArray();
        if (event == PhoneServer.EVENT_ADD) {
            sink.OnMonitorCallItemCreated(bytes);
        } else if (event == PhoneServer.EVENT_REMOVE) {
            sink.OnMonitorCallItemTerminated(bytes);
        } else {
            sink.OnMonitorCallItemUpdated(bytes);
        }
    }

    @NonNull
    static PhoneProtos.CmmSIPAgentStatusItemProto agentStatusProto(@NonNull PhoneServer.AgentCall ac) {
        return PhoneProtos.CmmSIPAgentStatusItemProto.newBuilder()
                .setMonitorId(ac.monitorId)
                .setAgentId(ac.agentId)
                .setCustomerName(ac.customerName == null ? "" : ac.customerName)
                .setCustomerNumber(ac.customerNumber == null ? "" : ac.customerNumber)
                .setBlfStatus(ac.blfStatus)
                .setCallBeginTime(ac.callBeginTime)
                .setPermission(ac.permission)
                .build();
    }

    @Override
    public void onFileTransfer(PhoneServer.SmsFile file, int result) {
        PhoneProtos.WebFileIndex index = IPBXMessageAPI.indexOf(file);
        if (result == PhoneServer.FILE_TIMEOUT) {
            IPBXMessageEventSinkUI.getInstance().OnFileTransferTimeout(index);
        } else {
            IPBXMessageEventSinkUI.getInstance().OnFileTransferDownloaded(index, result);
        }
    }

    /** Told once the server's call has returned, so a file sent with the text is there too. */
    @Override
    public void onSmsReceived(PhoneServer.SmsMessage message) {
        new Handler(Looper.getMainLooper()).post(
                () -> IPBXMessageEventSinkUI.getInstance().OnNewMessageReceived(message.sessionId, message.id));
    }

    @Override
    public void onFileProgress(PhoneServer.SmsFile file, int percent, int bytes) {
        IPBXMessageEventSinkUI.getInstance().OnFileTransferProgress(IPBXMessageAPI.indexOf(file), percent, bytes, bytes);
    }
}
