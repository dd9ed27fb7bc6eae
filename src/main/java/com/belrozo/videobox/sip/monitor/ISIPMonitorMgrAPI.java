/*
 * Java side of a native monitor manager, reached through the handle given to the constructor.
 * Every lookup first checks that handle, then calls a native method, which usually returns a byte
 * array. The array is parsed with the matching PhoneProtos message parser. Empty or null data and
 * parse failures all give null, and parse failures are logged under TAG. The two static converters
 * turn list protos into MonitorCallItem or MonitorAgent lists, and event callbacks are wired up by
 * setMonitorEventSink.
 */
package com.belrozo.videobox.sip.monitor;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PhoneProtos;

import java.util.ArrayList;
import java.util.List;

import com.google.protobuf.InvalidProtocolBufferException;
import us.zoom.androidlib.util.ZMLog;

/**
 * 监听相关接口
 */
public class ISIPMonitorMgrAPI {

    private static final String TAG = "ISIPMonitorMgrAPI";
    private long nativeHandle = 0;

    public ISIPMonitorMgrAPI(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    /**
     * The sink is registered by its own native handle, not by the Java object; a null sink or a
     * zero manager handle makes this a silent no-op.
     */
    public final void setMonitorEventSink(@Nullable ISIPMonitorMgrEventSinkUI pt) {
        if (nativeHandle == 0 || pt == null) {
            return;
        }
        setMonitorEventSinkImpl(nativeHandle, pt.getNativeHandle());
    }

    private native void setMonitorEventSinkImpl(long nativeHandle, long ptr);

    /**
     * Returns false without calling native code when no handle is set; otherwise it returns the
     * native query's result as is.
     */
    private boolean queryMonitorUsers() {
        if (nativeHandle == 0) {
            return false;
        }
        return queryMonitorUserList(nativeHandle);
    }

    private native boolean queryMonitorUserList(long nativeHandle);

    //获取监听队列的总数
    private int getAgentCount() {
        if (nativeHandle == 0) {
            return 0;
        }
        return getAgentCountImpl(nativeHandle);
    }

    // 根据被监听人id  获取该id在列表中的索引
    private int getIndexByAgentId(String agenId) {
        if (nativeHandle == 0) {
            return 0;
        }
        return getIndexByAgentIDImpl(nativeHandle, agenId);
    }

    //根据被监听人的id ,获取它的定制的信息
    public final PhoneProtos.CmmSIPMonitorAgentProto getAgentById(String id) {
        // TextUtils.isEmpty covers both null and "", so neither reaches native code.
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        if (nativeHandle == 0) {
            return null;
        }
        // A null or zero-length array is treated as "not found", not as a parse error.
        final byte[] data = getAgentByIDImpl(nativeHandle, id);
        try {
            if (data == null || data.length <= 0) {
                return null;
            }
            return PhoneProtos.CmmSIPMonitorAgentProto.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            ZMLog.e(TAG, e, "[getAgentByID]exception");
        }
        return null;
    }

    //根据被监听人的id , 获取他的正在被监听的队列中的项
    private List<MonitorCallItem> getAgentStatusItemsByAgentId(long nativeHandle, String id) {
        if (this.nativeHandle == 0) {
            return null;
        }
        final byte[] data = getAgentStatusItemByAgentIDImpl(nativeHandle, id);
        if (data == null || data.length <= 0) {
            return null;
        }
        try {
            PhoneProtos.CmmSIPAgentStatusItemListProto listProto = PhoneProtos.CmmSIPAgentStatusItemListProto.parseFrom(data);
            List<PhoneProtos.CmmSIPAgentStatusItemProto> infos = listProto.getItemList();
            if (infos == null) {
                return null;
            }
            // Capacity is set to the entry count, so adding every item never grows the list.
            List<MonitorCallItem> callItems = new ArrayList<>(infos.size());
            int size = infos.size();
            for (int i = 0; i < size; i++) {
                PhoneProtos.CmmSIPAgentStatusItemProto proto = infos.get(i);
                MonitorCallItem item = new MonitorCallItem(proto);
                callItems.add(item);
            }
            return callItems;
        } catch (InvalidProtocolBufferException e) {
            ZMLog.e(TAG, e, "[getAgentStatusItemByAgentID]exception");
        }
        return null;
    }

    /**
     * Returns null for a null proto or one with no entries; otherwise it builds one
     * MonitorCallItem per entry in the same order.
     */
    private static List<MonitorCallItem> convertStatusItemList(PhoneProtos.CmmSIPAgentStatusItemListProto itemList) {
        if (itemList == null) {
            return null;
        }
        List<PhoneProtos.CmmSIPAgentStatusItemProto> infos = itemList.getItemList();
        if (infos == null || infos.size() <= 0) {
            return null;
        }
        List<MonitorCallItem> callItemList = new ArrayList<>(infos.size());
        int size = infos.size();
        for (int i = 0; i < size; i++) {
            PhoneProtos.CmmSIPAgentStatusItemProto proto = infos.get(i);
            MonitorCallItem item = new MonitorCallItem(proto);
            callItemList.add(item);
        }
        return callItemList;
    }

    //根据索引 获取被监听人相应的信息
    private PhoneProtos.CmmSIPMonitorAgentProto getAgentByIndex(int index) {
        if (nativeHandle == 0) {
            return null;
        }
        final byte[] data = getAgentByIndexImpl(nativeHandle, index);
        try {
            if (data == null || data.length <= 0) {
                return null;
            }
            return PhoneProtos.CmmSIPMonitorAgentProto.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            ZMLog.e(TAG, e, "[getAgentByIndex]exception");
        }
        return null;
    }

    //根据被监听人 获取当前可以被监听的人的列表中,被监听人的信息
    public final PhoneProtos.CmmSIPMonitorAgentListProto getAgentListByIds(List<String> listIds) {
        // A null or empty id list returns null before any native call; otherwise every id is sent
        // in a single native call.
        if (listIds == null || listIds.isEmpty()) {
            return null;
        }
        if (nativeHandle == 0) {
            return null;
        }
        final byte[] data = getAgentByIDListImpl(nativeHandle, listIds);

        try {
            if (data == null || data.length <= 0) {
                return null;
            }
            return PhoneProtos.CmmSIPMonitorAgentListProto.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            // This log text is the same as in getAgentById, so log lines from both methods read
            // alike.
            ZMLog.e(TAG, e, "[getAgentByID]exception");
        }
        return null;
    }


    /**
     * Same shape as convertStatusItemList, but it builds MonitorAgent objects: null for a null or
     * empty proto, otherwise one agent per proto in order.
     */
    private static List<MonitorAgent> convertAgentList(PhoneProtos.CmmSIPMonitorAgentListProto list) {
        if (list == null) {
            return null;
        }
        List<PhoneProtos.CmmSIPMonitorAgentProto> agents = list.getAgentList();
        if (agents == null || agents.size() <= 0) {
            return null;
        }
        int size = agents.size();
        List<MonitorAgent> monitorAgents = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            PhoneProtos.CmmSIPMonitorAgentProto proto = agents.get(i);
            MonitorAgent agent = new MonitorAgent(proto);
            monitorAgents.add(agent);
        }
        return monitorAgents;
    }


    //根据被监听队列中的项的id 来获取其对应的内容
    private PhoneProtos.CmmSIPAgentStatusItemProto getAgentStatusByMonitorId(String id) {
        // Looks up by monitor-queue item id rather than agent id, and the reply is parsed as a
        // single status item, not a list.
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        if (nativeHandle == 0) {
            return null;
        }
        final byte[] data = getAgentStatusByMonitorIDImpl(nativeHandle, id);
        try {
            if (data == null || data.length <= 0) {
                return null;
            }
            return PhoneProtos.CmmSIPAgentStatusItemProto.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            ZMLog.e(TAG, e, "[getAgentStatusByMonitorID]exception");
        }
        return null;
    }


    //native方法
    private native int getAgentCountImpl(long ptr);

    private native int getIndexByAgentIDImpl(long ptr, String agenId);

    private native byte[] getAgentStatusItemByAgentIDImpl(long ptr, String agenId);

    private native byte[] getAgentByIndexImpl(long ptr, int idx);

    private native byte[] getAgentByIDImpl(long nativeHandle, String id);

    private native byte[] getAgentByIDListImpl(long ptr, List<String> idxList);

    private native byte[] getAgentStatusByMonitorIDImpl(long nativeHandle, String id);


}
