/*
 * Receives monitoring events on one shared instance and fans them out to registered listeners. The
 * instance is bound to a native handle from nativeInit; getInstance retries that binding whenever
 * the handle is still 0, and finalize releases it. Each public On method wraps its Impl twin, so a
 * Throwable goes to the default uncaught-exception handler instead of back to the caller.
 * User-list events pass their string list straight through, while call-item events first parse
 * their byte array into a CmmSIPAgentStatusItemProto and hand that one parsed object to every
 * listener.
 */
package com.belrozo.videobox.sip.monitor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PhoneProtos.CmmSIPAgentStatusItemProto;

import java.util.List;

import com.google.protobuf.InvalidProtocolBufferException;
import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;
import us.zoom.androidlib.util.ZMLog;

public class ISIPMonitorMgrEventSinkUI {
    private static final String TAG = "ISIPMonitorMgrEventSinkUI";
    /**
     * Created lazily inside the synchronized getInstance, so concurrent first calls share one
     * object.
     */
    @Nullable
    private static ISIPMonitorMgrEventSinkUI instance = null;
    @NonNull
    private ListenerList mListenerList = new ListenerList();
    /**
     * 0 means not bound; a failed nativeInit leaves it 0, which initialized() reports and
     * getInstance uses to retry.
     */
    private long mNativeHandle = 0;

    /**
     * Returns the shared instance, creating it on first use; if the constructor's nativeInit
     * threw, each later call tries init again until a non-zero handle is stored.
     */
    @NonNull
    public static synchronized ISIPMonitorMgrEventSinkUI getInstance() {
        if (instance == null) {
            instance = new ISIPMonitorMgrEventSinkUI();
        }
        if (!instance.initialized()) {
            instance.init();
        }
        return instance;
    }

    private ISIPMonitorMgrEventSinkUI() {
        init();
    }

    private boolean initialized() {
        return (mNativeHandle != 0);
    }

    /**
     * Catches any Throwable from nativeInit, including an Error from native linking, logs it and
     * leaves the handle unchanged.
     */
    private void init() {
        try {
            mNativeHandle = nativeInit();
        } catch (Throwable e) {
            ZMLog.e(TAG, e, "init SIPCallEventListenerUI failed", new Object[0]);
        }
    }

    public long getNativeHandle() {
        return mNativeHandle;
    }


    /**
     * Releases the native handle only if one was obtained, then defers to Object.finalize.
     */
    @Override
    protected void finalize() throws Throwable {
        if (0 != mNativeHandle) {
            nativeUninit(mNativeHandle);
        }
        super.finalize();
    }

    /**
     * Null is ignored. Any entry that is this same object is removed before the add, so
     * registering a listener twice still leaves one entry and one call per event.
     */
    public void addListener(@Nullable Listener listener) {
        if (listener == null) {
            return;
        }
        IListener[] listeners = mListenerList.getAll();
        for (int i=0; i<listeners.length; i++) {
            if (listeners[i] == listener) {
                removeListener((Listener) listeners[i]);
            }
        }
        mListenerList.add(listener);
    }

    public void removeListener(Listener listener) {
        mListenerList.remove(listener);
    }

    /**
     * 新增监控用户列表回调
     */
    public void OnUserCreated(List<String> agentResult) {
        // Any Throwable from the dispatch, including one thrown by a listener, is routed to the
        // default uncaught-exception handler with the current thread rather than propagated; the
        // other On methods follow the same pattern.
        try {
            OnUserCreatedImpl(agentResult);
        } catch (Throwable ex) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), ex);
        }

    }

    public void OnUserCreatedImpl(List<String> accountList) {
        // Logs -1 for a null list; the list itself, null or empty, is still passed unchanged to
        // every listener.
        ZMLog.i(TAG, "OnUserCreatedImpl begin, size:%d", null == accountList ? -1 : accountList.size());
        IListener[] listeners = mListenerList.getAll();
        if (listeners != null) {
            // Each entry is cast to Listener, which holds because addListener is the only way
            // entries are added and it accepts only Listener.
            for (IListener listener : listeners) {
                ((Listener) listener).onUserCreated(accountList);
            }
        }
        ZMLog.i(TAG, "OnUserCreatedImpl end");
    }

    /**
     * 删除监控用户列表回调
     */
    public void OnUserDeleted(List<String> agentResult) {
        try {
            OnUserDeletedImpl(agentResult);
        } catch (Throwable ex) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), ex);
        }

    }


    public void OnUserDeletedImpl(List<String> accountList) {
        ZMLog.i(TAG, "OnUserDeletedImpl begin, size:%d", null == accountList ? -1 : accountList.size());
        IListener[] listeners = mListenerList.getAll();
        if (listeners != null) {
            for (IListener listener : listeners) {
                ((Listener) listener).onUserDeleted(accountList);
            }
        }
        ZMLog.i(TAG, "OnUserDeletedImpl end");
    }

    /**
     * 监控用户更新列表回调
     */
    public void OnUserUpdated(List<String> agentResult) {
        try {
            OnUserUpdatedImpl(agentResult);
        } catch (Throwable ex) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), ex);
        }

    }


    public void OnUserUpdatedImpl(List<String> accountList) {
        ZMLog.i(TAG, "OnUserUpdatedImpl begin, size:%d", null == accountList ? -1 : accountList.size());
        IListener[] listeners = mListenerList.getAll();
        if (listeners != null) {
            for (IListener listener : listeners) {
                ((Listener) listener).onUserUpdated(accountList);
            }
        }
        ZMLog.i(TAG, "OnUserUpdatedImpl end");
    }

    /**
     * 新增监控事件回调
     * @param statusItemResult 监控数据Proto转字节数组
     */
    public void OnMonitorCallItemCreated(byte[] statusItemResult) {
        try {
            OnMonitorCallItemCreatedImpl(statusItemResult);
        } catch (Throwable ex) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), ex);
        }

    }


    /**
     * Returns before notifying anyone when the bytes are null or empty, skipping the end log; with
     * a valid payload it parses once and gives the same proto to each listener in the order getAll
     * returns them.
     */
    public void OnMonitorCallItemCreatedImpl(byte[] statusItemResult) {
        ZMLog.i(TAG, "OnMonitorCallItemCreatedImpl begin");
        IListener[] listeners = mListenerList.getAll();
        if (listeners != null) {
            if (null == statusItemResult || statusItemResult.length <= 0) {
                return;
            }

            try {
                // A malformed payload throws here, before the loop, so no listener is notified of
                // it; the catch below only logs.
                CmmSIPAgentStatusItemProto proto = CmmSIPAgentStatusItemProto.parseFrom(statusItemResult);
                ZMLog.i(TAG, "OnMonitorCallItemCreatedImpl, %s,%s,%s,%s, %d, %d",
                        proto.getMonitorId(),
                        proto.getAgentId(),
                        proto.getCustomerName(),
                        proto.getCustomerNumber(),
                        proto.getBlfStatus(),
                        proto.getCallBeginTime());
                for (IListener listener : listeners) {
                    ((Listener) listener).onMonitorCallItemCreated(proto);
                }
            } catch (InvalidProtocolBufferException e) {
                ZMLog.e(TAG, e, "[OnMonitorCallItemCreatedImpl] exception");
            }
        }
        ZMLog.i(TAG, "OnMonitorCallItemCreatedImpl end");
    }

    /**
     * 终止监控事件回调
     * @param statusItemResult 监控数据Proto转字节数组
     */
    public void OnMonitorCallItemTerminated(byte[] statusItemResult) {
        try {
            OnMonitorCallItemTerminatedImpl(statusItemResult);
        } catch (Throwable ex) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), ex);
        }

    }


    public void OnMonitorCallItemTerminatedImpl(byte[] statusItemResult) {
        ZMLog.i(TAG, "OnMonitorCallItemTerminatedImpl begin");
        IListener[] listeners = mListenerList.getAll();
        if (listeners != null) {

            // Same guard and parse-once flow as the created event; only the logged fields and the
            // listener method differ.
            if (null == statusItemResult || statusItemResult.length <= 0) {
                return;
            }

            try {
                CmmSIPAgentStatusItemProto proto = CmmSIPAgentStatusItemProto.parseFrom(statusItemResult);
                ZMLog.i(TAG, "OnMonitorCallItemTerminatedImpl, %s,%s, %d",
                        proto.getMonitorId(),
                        proto.getAgentId(),
                        proto.getBlfStatus());
                for (IListener listener : listeners) {
                    ((Listener) listener).onMonitorCallItemTerminated(proto);
                }
            } catch (InvalidProtocolBufferException e) {
                ZMLog.e(TAG, e, "[OnMonitorCallItemTerminated] exception");
            }
        }
        ZMLog.i(TAG, "OnMonitorCallItemTerminatedImpl end");
    }

    /**
     * 更新监控事件回调
     * @param statusItemResult 监控数据Proto转字节数组
     */
    public void OnMonitorCallItemUpdated(byte[] statusItemResult) {
        try {
            OnMonitorCallItemUpdatedImpl(statusItemResult);
        } catch (Throwable ex) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), ex);
        }

    }


    public void OnMonitorCallItemUpdatedImpl(byte[] statusItemResult) {
        ZMLog.i(TAG, "OnMonitorCallItemUpdatedImpl begin");
        IListener[] listeners = mListenerList.getAll();
        if (listeners != null) {
            if (null == statusItemResult || statusItemResult.length <= 0) {
                return;
            }
            try {
                CmmSIPAgentStatusItemProto proto = CmmSIPAgentStatusItemProto.parseFrom(statusItemResult);
                ZMLog.i(TAG, "OnMonitorCallItemUpdatedImpl, %s,%s, %d",
                        proto.getMonitorId(),
                        proto.getAgentId(),
                        proto.getBlfStatus());
                for (IListener listener : listeners) {
                    ((Listener) listener).onMonitorCallItemUpdated(proto);
                }
            } catch (InvalidProtocolBufferException e) {
                ZMLog.e(TAG, e, "[OnMonitorCallItemUpdatedImpl] exception");
            }
        }
        ZMLog.i(TAG, "OnMonitorCallItemUpdatedImpl end");
    }



    /**
     * Returns the handle stored in mNativeHandle; a return of 0 is treated as not initialized.
     */
    private native long nativeInit();
    private native void nativeUninit(long nativeHandle);


    /**
     * No-op implementation of every Listener method, so a subclass overrides only the events it
     * needs.
     */
    public static class DefaultListener implements Listener {
        public void onUserCreated(List<String> list) {

        }

        public void onUserDeleted(List<String> list) {

        }

        public void onUserUpdated(List<String> list) {

        }

        public void onMonitorCallItemCreated(CmmSIPAgentStatusItemProto item) {

        }

        public void onMonitorCallItemTerminated(CmmSIPAgentStatusItemProto item) {

        }

        public void onMonitorCallItemUpdated(CmmSIPAgentStatusItemProto item) {

        }
    }

    /**
     * Callback contract used by the dispatch methods; list callbacks get the list as received,
     * item callbacks the parsed proto.
     */
    public interface Listener extends IListener {
        void onUserCreated(List<String> list);

        void onUserDeleted(List<String> list);

        void onUserUpdated(List<String> list);

        void onMonitorCallItemCreated(CmmSIPAgentStatusItemProto item);

        void onMonitorCallItemTerminated(CmmSIPAgentStatusItemProto item);

        void onMonitorCallItemUpdated(CmmSIPAgentStatusItemProto item);



    }
}
