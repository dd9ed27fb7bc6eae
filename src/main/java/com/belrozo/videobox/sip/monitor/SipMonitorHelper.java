/*
 * Keeps an in-memory cache of monitored agents and their monitor call items, and offers checks and
 * requests for monitoring SIP calls. registerListener attaches sinkListener to the event sink
 * singleton. From then on, user events fetch agent protos by ID from the monitor manager API
 * reached through PTApp's SIP call API, and call item events add, update or remove MonitorCallItem
 * entries in per-agent lists. Lookups walk these two maps, which share agent IDs as keys. The
 * request path resolves a monitor ID for the current call, checks it against the call already in
 * monitor mode, and then sends a proto request. clear empties both maps but leaves the listener
 * attached.
 */
package com.belrozo.videobox.sip.monitor;

import android.text.TextUtils;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PhoneProtos;
import com.belrozo.videobox.sip.server.CmmSIPCallItem;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.sip.server.ISIPCallAPI;
import com.belrozo.videobox.sip.server.SipCallDispatcher;
import com.belrozo.videobox.sip.server.SipCallFinder;
import com.belrozo.videobox.sip.server.SipCallStateManager;
import com.belrozo.videobox.sip.server.SipLineMatcher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

/**
 * Holds one shared instance whose maps only change through the listener callbacks and clear.
 */
public final class SipMonitorHelper {

    private static final String LOG_TAG = "CmmSIPLineManager";
    private static SipMonitorHelper instance = null;

    // 保存所有的座席，类型：<agentId,MonitorAgent>
    private LinkedHashMap<String, MonitorAgent> agentMap;
    // 保存所有座席的监控状态，类型：<agentId,List<MonitorCallItem>>
    private LinkedHashMap<String, List<MonitorCallItem>> agentStatusMap;

    public static SipMonitorHelper getInstance() {
        // Creation is serialized on the SipLineMatcher class object, so concurrent first calls get
        // the same instance.
        synchronized (SipLineMatcher.class) {
            if (instance == null) {
                instance = new SipMonitorHelper();
            }
            return instance;
        }
    }

    private SipMonitorHelper() {
        agentMap = new LinkedHashMap<>();
        agentStatusMap = new LinkedHashMap<>();
    }

    /**
     * The flag stops repeated calls from adding sinkListener to the sink more than once.
     */
    public void registerListener() {
        if (!listenerRegistered) {
            listenerRegistered = true;
            addListener(sinkListener);
        }
    }

    private boolean listenerRegistered;


    /**
     * Every callback mutates agentMap and agentStatusMap in place, using agent IDs as keys in
     * both.
     */
    private ISIPMonitorMgrEventSinkUI.DefaultListener sinkListener = new ISIPMonitorMgrEventSinkUI.DefaultListener() {

        @Override
        public void onUserCreated(List<String> users) {
            super.onUserCreated(users);
            // Removes old entries first, so a re-created user starts with a fresh agent and an
            // empty status list, and earlier call items are dropped. If the API lookup below
            // returns null, these users simply stay removed.
            for (String userId : users) {
                agentStatusMap.remove(userId);
                agentMap.remove(userId);
            }
            PhoneProtos.CmmSIPMonitorAgentListProto agentListProto = getAgentListFromApi(users);
            if (agentListProto == null) {
                return;
            }
            int count = agentListProto.getAgentCount();
            for (int i = 0; i < count; i++) {
                PhoneProtos.CmmSIPMonitorAgentProto agentProto = agentListProto.getAgent(i);
                // Each returned agent gets a new wrapper and an empty status list, so status
                // callbacks for it find a list.
                agentMap.put(agentProto.getId(), new MonitorAgent(agentProto));
                agentStatusMap.put(agentProto.getId(), new ArrayList<>());
            }
        }

        @Override
        public void onUserDeleted(List<String> users) {
            super.onUserDeleted(users);
            // Removes both the agent and its call item list, so later lookups for these IDs return
            // null.
            for (String userId : users) {
                agentStatusMap.remove(userId);
                agentMap.remove(userId);
            }
        }

        @Override
        public void onUserUpdated(List<String> users) {
            super.onUserUpdated(users);
            PhoneProtos.CmmSIPMonitorAgentListProto agentListProto = getAgentListFromApi(users);
            if (agentListProto == null) {
                return;
            }
            int count = agentListProto.getAgentCount();
            for (int i = 0; i < count; i++) {
                boolean isExists = false;
                PhoneProtos.CmmSIPMonitorAgentProto agentProto = agentListProto.getAgent(i);
                // A known agent is updated in place and keeps its status list. An unknown one is
                // inserted with an empty list. IDs that the API does not return are left as they
                // are.
                MonitorAgent monitorAgent = agentMap.get(agentProto.getId());
                if (monitorAgent != null) {
                    isExists = true;
                    monitorAgent.update(agentProto);
                }
                if (!isExists) {
                    agentMap.put(agentProto.getId(), new MonitorAgent(agentProto));
                    agentStatusMap.put(agentProto.getId(), new ArrayList<>());
                }
            }
        }

        @Override
        public void onMonitorCallItemCreated(PhoneProtos.CmmSIPAgentStatusItemProto statusItemProto) {
            super.onMonitorCallItemCreated(statusItemProto);
            // The new wrapper is built up front but is only stored when no existing item matches.
            MonitorCallItem monitorCallItem = new MonitorCallItem(statusItemProto);
            List<MonitorCallItem> monitorCallItems = agentStatusMap.get(statusItemProto.getAgentId());
            // An agent with no list yet, for example one that no user event has announced, gets a
            // list holding just this item.
            if (monitorCallItems == null) {
                monitorCallItems = new ArrayList<>();
                monitorCallItems.add(monitorCallItem);
                agentStatusMap.put(statusItemProto.getAgentId(), monitorCallItems);
                return;
            }
            if (monitorCallItems.isEmpty()) {
                monitorCallItems.add(monitorCallItem);
                return;
            }
            // The loop walks a copy and updates every matching item. Only when nothing matches is
            // the new item appended. For example, with items A and B where the proto matches B, B
            // is updated and the size stays 2. With no match the size becomes 3.
            List<MonitorCallItem> copyItems = new ArrayList<>(monitorCallItems);
            int count = copyItems.size();
            boolean isExists = false;
            for (int i = 0; i < count; i++) {
                MonitorCallItem item = copyItems.get(i);
                if (item.isSameMonitor(statusItemProto)) {
                    item.update(statusItemProto);
                    isExists = true;
                }
            }
            if (!isExists) {
                monitorCallItems.add(monitorCallItem);
            }
        }

        @Override
        public void onMonitorCallItemTerminated(PhoneProtos.CmmSIPAgentStatusItemProto statusItemProto) {
            super.onMonitorCallItemTerminated(statusItemProto);
            // Terminations for agents that have no list are ignored.
            List<MonitorCallItem> monitorCallItems = agentStatusMap.get(statusItemProto.getAgentId());
            if (monitorCallItems == null) {
                return;
            }
            // The loop walks a copy because it removes matching items from the live list, which a
            // live iteration would reject with ConcurrentModificationException. Every match is
            // removed, and the agent's list stays in the map even when it becomes empty.
            List<MonitorCallItem> copyItems = new ArrayList<>(monitorCallItems);
            int count = copyItems.size();
            for (int i = 0; i < count; i++) {
                MonitorCallItem item = copyItems.get(i);
                if (item.isSameMonitor(statusItemProto)) {
                    monitorCallItems.remove(item);
                }
            }
        }

        @Override
        public void onMonitorCallItemUpdated(PhoneProtos.CmmSIPAgentStatusItemProto statusItemProto) {
            super.onMonitorCallItemUpdated(statusItemProto);
            // Acts as an upsert with the same outcome as the created callback.
            List<MonitorCallItem> monitorCallItems = agentStatusMap.get(statusItemProto.getAgentId());
            if (monitorCallItems == null) {
                monitorCallItems = new ArrayList<>();
                monitorCallItems.add(new MonitorCallItem(statusItemProto));
                agentStatusMap.put(statusItemProto.getAgentId(), monitorCallItems);
                return;
            }
            boolean isExists = false;
            // Nothing is added or removed inside the loop, so the live list is walked directly and
            // the append happens afterwards.
            for (MonitorCallItem item : monitorCallItems) {
                if (item.isSameMonitor(statusItemProto)) {
                    isExists = true;
                    item.update(statusItemProto);
                }
            }
            if (!isExists) {
                monitorCallItems.add(new MonitorCallItem(statusItemProto));
            }
        }
    };

    /**
     * A null listener is ignored rather than passed on to the sink.
     */
    public static void addListener(ISIPMonitorMgrEventSinkUI.Listener listener) {
        if (listener == null) {
            return;
        }
        ISIPMonitorMgrEventSinkUI.getInstance().addListener(listener);
    }

    public static void removeListener(ISIPMonitorMgrEventSinkUI.Listener listener) {
        if (listener == null) {
            return;
        }
        ISIPMonitorMgrEventSinkUI.getInstance().removeListener(listener);
    }

    /**
     * Returns null when PTApp has no SIP call API. Every caller then returns null or false.
     */
    private static ISIPMonitorMgrAPI getMonitorApi() {
        PTApp app = PTApp.getInstance();
        ISIPCallAPI sipCallApi = app.getSipCallAPI();
        if (sipCallApi == null) {
            return null;
        }
        ISIPMonitorMgrAPI api = sipCallApi.getMonitorMgrAPI();
        return api;
    }

    /**
     * Returns null for an empty ID or when the monitor API is unavailable, and otherwise returns
     * what getAgentById gives.
     */
    private static PhoneProtos.CmmSIPMonitorAgentProto getAgentFromApi(String agentId) {
        if (TextUtils.isEmpty(agentId)) {
            return null;
        }
        ISIPMonitorMgrAPI api = getMonitorApi();
        if (api == null) {
            return null;
        }
        PhoneProtos.CmmSIPMonitorAgentProto agentProto = api.getAgentById(agentId);
        return agentProto;
    }

    private static PhoneProtos.CmmSIPMonitorAgentListProto getAgentListFromApi(List<String> agentIdList) {
        // A null or empty ID list returns null without calling the API, so the user callbacks stop
        // there.
        if (agentIdList == null || agentIdList.isEmpty()) {
            return null;
        }
        ISIPMonitorMgrAPI api = getMonitorApi();
        if (api == null) {
            return null;
        }
        PhoneProtos.CmmSIPMonitorAgentListProto agentListProto = api.getAgentListByIds(agentIdList);
        return agentListProto;
    }

    /**
     * 获取Agent
     * @return 包装后的Agent，找不到返回null
     */
    public MonitorAgent getAgent(String agentId) {
        // Reads only the local cache. It holds agents only after user events have arrived through
        // the registered listener.
        if (TextUtils.isEmpty(agentId)) {
            return null;
        }
        MonitorAgent monitorAgent = agentMap.get(agentId);
        return monitorAgent;
    }

    /**
     * 获取Agent的监控通话
     */
    public List<MonitorCallItem> getAgentStatusItems(String agentId) {
        if (TextUtils.isEmpty(agentId)) {
            return null;
        }
        // Returns the live list stored in the map, not a copy, so changes the caller makes affect
        // the cache. Returns null for agents that have no list.
        List<MonitorCallItem> list = agentStatusMap.get(agentId);
        return list;
    }

    /**
     * 查找
     * @param monitorId
     * @return 找不到返回null
     */
    public MonitorCallItem findStatusItem(String monitorId) {
        // Linear scan over all agents' lists in insertion order. The first item whose monitor ID
        // matches wins.
        if (TextUtils.isEmpty(monitorId)) {
            return null;
        }
        Collection<List<MonitorCallItem>> temp = agentStatusMap.values();
        for (List<MonitorCallItem> items : temp) {
            for (MonitorCallItem item : items) {
                if (monitorId.equals(item.getMonitorId())) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Two cached lookups: the monitor ID gives the call item, and the call item's agent ID gives
     * the agent.
     */
    private MonitorAgent getAgentOfStatusId(String monitorId) {
        if (TextUtils.isEmpty(monitorId)) {
            return null;
        }
        MonitorCallItem monitorCallItem = findStatusItem(monitorId);
        if (monitorCallItem == null) {
            return null;
        }
        return getAgent(monitorCallItem.getAgentId());
    }

    /**
     * Follows call ID to call item, then to its monitor info's monitor ID, then to the cached
     * item. Returns null as soon as any link is missing.
     */
    public MonitorCallItem findStatusItemForCall(String callId) {
        if (TextUtils.isEmpty(callId)) {
            return null;
        }
        CmmSIPCallItem callItem = CmmSIPCallManager.getInstance().getCallItemById(callId);
        if (callItem == null) {
            return null;
        }
        PhoneProtos.CmmSIPCallMonitorInfoProto monitorInfo = callItem.getMonitorInfo();
        if (monitorInfo == null) {
            return null;
        }
        return findStatusItem(monitorInfo.getMonitorId());
    }

    private MonitorAgent getAgentForCall(String callId) {
        if (TextUtils.isEmpty(callId)) {
            return null;
        }
        MonitorCallItem monitorCallItem = findStatusItemForCall(callId);
        if (monitorCallItem == null) {
            return null;
        }
        return getAgent(monitorCallItem.getAgentId());
    }

    /**
     * A call counts as monitored when its flags equal FLAG_MONITORED exactly or when it carries
     * monitor info. For example, flags 0x09 with no monitor info give false.
     */
    public static boolean isMonitorCall(CmmSIPCallItem callItem) {
        if (callItem == null) {
            return false;
        }
        if (callItem.getFlags() == FLAG_MONITORED) {
            return true;
        }
        PhoneProtos.CmmSIPCallMonitorInfoProto monitorInfo = callItem.getMonitorInfo();
        if (monitorInfo != null) {
            return true;
        }
        return false;
    }

    public static boolean isCurrentCallInMonitor() {
        CmmSIPCallItem callItem = CmmSIPCallManager.getInstance().getCurrentCallItem();
        return isCallInMonitorType(callItem);
    }

    /**
     * True only for a monitor call whose monitor info type is 1, 2 or 3. For example, type 0, or a
     * call without monitor info, gives false.
     */
    public static boolean isCallInMonitorType(CmmSIPCallItem callItem) {
        if (callItem == null) {
            return false;
        }
        if (!isMonitorCall(callItem)) {
            return false;
        }
        PhoneProtos.CmmSIPCallMonitorInfoProto monitorInfo = callItem.getMonitorInfo();
        if (monitorInfo == null) {
            return false;
        }
        int monitorType = monitorInfo.getMonitorType();
        ZMLog.i(LOG_TAG, "[isCallInMonitorType]sid:%s,monitorType:%d", callItem.getSid(), monitorType);
        switch (monitorType) {
            case 1:
            case 3:
            case 2:
                return true;
            default:
                return false;
        }
    }

    /**
     * 是否允许监控
     */
    public static boolean isSipMonitorAllowed(String fromTag) {
        // Allowed only when a monitor record exists for the tag, hasInfo is false, and remote info
        // is present.
        if (fromTag == null) {
            return false;
        }
        RemoteMonitorInfo remoteMonitorInfo = SipCallStateManager.getInstance().getMonitor(fromTag);
        if (remoteMonitorInfo == null) {
            return false;
        }
        if (remoteMonitorInfo.hasInfo()) {
            return false;
        }
        if (remoteMonitorInfo.getRemoteInfo() != null) {
            return true;
        }
        return false;
    }

    /**
     * @return true，不冲突，可继续监听
     */
    private static boolean checkMonitorConflict(String monitorId, int proposeMonitorType) {
        // With no current call there is nothing to clash with, so the request may go ahead.
        CmmSIPCallItem callItem = CmmSIPCallManager.getInstance().getCurrentCallItem();
        if (callItem == null) {
            return true;
        }
        // A busy call blocks any new monitor request and shows the busy error to the user.
        if (CmmSIPCallManager.getInstance().isCallBusy()) {
            CmmSIPCallManager.getInstance().showErrorMessage(VideoBoxApplication.getNonNullInstance().getString(R.string.zm_sip_monitor_call_error_busy_148065));
            return false;
        }
        PhoneProtos.CmmSIPCallMonitorInfoProto monitorInfo = callItem.getMonitorInfo();
        if (!SipMonitorHelper.getInstance().isCallInMonitorType(callItem)) {
            return true;
        }
        // monitorInfo is non-null here, because isCallInMonitorType returned true only after
        // finding monitor info.
        int currentMonitorType = monitorInfo.getMonitorType();
        // Rejects a request for the same monitor ID when its type is not above the current one.
        // For example, current type 3 with proposed type 2 is rejected and shows the "already"
        // message. Proposed type 3 on a different monitor ID passes.
        if (ZmStringUtils.isSameStringForNotAllowNull(monitorId, monitorInfo.getMonitorId()) && proposeMonitorType <= currentMonitorType) {
            showAlreadyMonitoringError(currentMonitorType);
            return false;
        }
        return true;
    }

    private static void showAlreadyMonitoringError(int currentMonitorType) {
        int resId = 0;
        // Types 1, 3 and 2 pick the listen, barge and whisper messages. Any other type leaves
        // resId at 0, so no message is shown.
        switch (currentMonitorType) {
            case 1:
                resId = R.string.zm_sip_already_listen_148065;
                break;
            case 3:
                resId = R.string.zm_sip_already_barge_148065;
                break;
            case 2:
                resId = R.string.zm_sip_already_whisper_148065;
                break;
        }
        if (resId != 0) {
            CmmSIPCallManager.getInstance().showMessage(VideoBoxApplication.getNonNullInstance().getString(resId));
        }
    }

    public static boolean isMonitorTypeEnabled(String callId, int targetMonitorType) {
        // When no call is found, every target type is reported as enabled.
        CmmSIPCallItem sipCallItem = SipCallFinder.findCallItem(callId);
        if (sipCallItem == null) {
            ZMLog.i(LOG_TAG, "[isMonitorTypeEnabled],sipCallItem == null,targetMonitorType:%d", targetMonitorType);
            return true;
        }
        // A call without monitor info is treated as type 1. Only a strictly higher target is
        // enabled: current 1 with target 2 gives true, while current 3 with target 2 gives false.
        int thisMonitorType = 1;
        PhoneProtos.CmmSIPCallMonitorInfoProto monitorInfo = sipCallItem.getMonitorInfo();
        if (monitorInfo != null) {
            thisMonitorType = monitorInfo.getMonitorType();
        }
        ZMLog.i(LOG_TAG, "[isMonitorTypeEnabled],thisMonitorType:%d,targetMonitorType:%d", thisMonitorType, targetMonitorType);
        if (thisMonitorType < targetMonitorType) {
            return true;
        }
        return false;
    }

    /**
     * Returns a new list in insertion order. Changing the list leaves agentMap alone, but its
     * elements are the cached MonitorAgent objects themselves.
     */
    public List<MonitorAgent> getAllAgents() {
        Collection<MonitorAgent> collection = agentMap.values();
        return new ArrayList<>(collection);
    }

    /**
     * 发送监控请求
     * @return 有冲突或无法发送时返回false
     */
    public static boolean requestMonitor(String monitorId, int type) {
        // The conflict check runs first and may show a busy or "already monitoring" message before
        // returning false.
        if (!SipMonitorHelper.getInstance().checkMonitorConflict(monitorId, type)) {
            return false;
        }
        // When no call item matches the monitor ID, the dispatcher is asked to refresh calls. The
        // request is still sent afterwards either way.
        if (SipCallFinder.findCallItem(monitorId) == null) {
            SipCallDispatcher.getInstance().refreshCalls();
        }
        ISIPCallAPI callApi = PTApp.getInstance().getSipCallAPI();
        if (callApi == null) {
            return false;
        }
        PhoneProtos.CmmMonitorRequestDataProto data = PhoneProtos.CmmMonitorRequestDataProto.newBuilder()
                .setMonitorId(monitorId).setType(type)
                .build();
        // The result is whatever the SIP call API reports for sending the request.
        return callApi.sendMonitorRequest(data);
    }

    public boolean monitorCurrentCall(int monitorType) {
        CmmSIPCallItem currentCall = CmmSIPCallManager.getInstance().getCurrentCallItem();
        if (currentCall == null) {
            return false;
        }
        // The monitor ID can come from the call's own monitor info or from the cached status item.
        // It may stay null if neither source has one.
        String monitorId = null;
        PhoneProtos.CmmSIPCallMonitorInfoProto monitorInfo = currentCall.getMonitorInfo();
        if (monitorInfo == null) {
            // Without monitor info, the call's sid is matched through findStatusItemForCall, which
            // itself needs monitor info, so the ID stays null on this path.
            MonitorCallItem monitorCall = findStatusItemForCall(currentCall.getSid());
            if (monitorCall != null) {
                monitorId = monitorCall.getMonitorId();
            }
        } else {
            monitorId = monitorInfo.getMonitorId();
            // When monitor info exists but its ID is empty, the call is monitored directly by its
            // sid. This path skips requestMonitor and its conflict check.
            if (TextUtils.isEmpty(monitorId)) {
                String callId = currentCall.getSid();
                if (TextUtils.isEmpty(callId)) {
                    return false;
                }
                ISIPCallAPI callApi = PTApp.getInstance().getSipCallAPI();
                if (callApi == null) {
                    return false;
                }
                return callApi.monitorCall(callId, monitorType);
            }
        }
        // Both remaining cases end in requestMonitor, even when monitorId is null.
        return requestMonitor(monitorId, monitorType);
    }

    /**
     * Drops all cached agents and call items. The listener stays registered, so later events
     * refill the maps.
     */
    public void clear() {
        agentMap.clear();
        agentStatusMap.clear();
    }






    private static final int FLAG_NONE = 0x00;
    /**
     * Single-bit values tested with bitwise AND by the has*Flag methods below.
     */
    private static final int FLAG_MONITORED          = 0x08;

    private static final int FLAG_LISTEN = 0x01;
    private static final int FLAG_WHISPER = 0x02;
    private static final int FLAG_BARGE = 0x04;

    /**
     * Each has*Flag method tests one bit. For example, flags 0x0A give true for whisper and
     * monitored and false for listen and barge.
     */
    public static boolean hasListenFlag(long flags) {
        if ((flags & FLAG_LISTEN) != 0) {
            return true;
        }
        return false;
    }

    public static boolean hasWhisperFlag(long flags) {
        if ((flags & FLAG_WHISPER) != 0) {
            return true;
        }
        return false;
    }

    public static boolean hasBargeFlag(long flags) {
        if ((flags & FLAG_BARGE) != 0) {
            return true;
        }
        return false;
    }

    public static boolean hasMonitoredFlag(long flags) {
        if ((flags & FLAG_MONITORED) != 0) {
            return true;
        }
        return false;
    }

}
