/*
 * A lazily created singleton that pairs a native handle with a list of listeners. Each public
 * on... event method calls its sink...Impl counterpart, which sends the event to every registered
 * listener in turn. Any Throwable raised along the way is passed to the default uncaught exception
 * handler instead of leaving the method. getInstance retries native init for as long as the handle
 * is 0. The XMPP connect result is also sent to SdkConfUIBridge after the listeners have run.
 */
package com.belrozo.videobox.confapp;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;
import us.zoom.androidlib.util.ZMLog;

public class SDKMeetingEventSinkUI {

    private static final String TAG = SDKMeetingEventSinkUI.class.getSimpleName();

    /**
     * Only written inside the static synchronized getInstance, so concurrent first calls still
     * create a single object.
     */
    private static SDKMeetingEventSinkUI instance = null;

    public interface ISDKMeetingEventSinkUIListener extends IListener {

        void onXMPPConnectResult(boolean result);

        void onAllowDisallowStartVideoNotification(boolean bAllow);

        void onAttendeeCanTalkStatusChanged(long userId, boolean bCanTalk, boolean bConfLock);

        void onCustomizedUISubscribeFailNotification(int user, int resonCode, long expireAt);

    }

    /**
     * Gives empty bodies for every callback, so a subclass only overrides the events it cares
     * about.
     */
    public abstract static class SimpleSDKMeetingEventSinkUIListener
            implements ISDKMeetingEventSinkUIListener {

        @Override
        public void onXMPPConnectResult(boolean result) {}

        @Override
        public void onAllowDisallowStartVideoNotification(boolean bAllow) {}

        @Override
        public void onAttendeeCanTalkStatusChanged(long userId, boolean bCanTalk,
                boolean bConfLock) {}

        @Override
        public void onCustomizedUISubscribeFailNotification(int user, int resonCode, long expireAt) {}

    }

    /**
     * Shared by addListener, removeListener and every sink method. The sink methods iterate over
     * the array returned by getAll.
     */
    private ListenerList mListenerList = new ListenerList();

    /**
     * Zero means nativeInit has not run or has thrown. initialized(), getInstance and finalize all
     * test for this value.
     */
    private long mNativeHandle = 0L;

    private SDKMeetingEventSinkUI() {
        init();
    }

    private boolean initialized() {
        return mNativeHandle != 0;
    }

    private void init() {
        // If nativeInit throws, for example with UnsatisfiedLinkError when the library is not
        // loaded, the error is logged and the handle stays 0. The next getInstance call then tries
        // again.
        try {
            mNativeHandle = nativeInit();
        } catch (Throwable t) {
            ZMLog.e(TAG, t, "init SDKMeetingEventSinkUI failed");
        }
    }

    protected long getNativeHandle() {
        return mNativeHandle;
    }

    /**
     * Releases the native handle only if one was obtained, then defers to Object.finalize.
     */
    @Override
    protected void finalize() throws Throwable {
        if (mNativeHandle != 0) {
            nativeUninit(mNativeHandle);
        }
        super.finalize();
    }

    /**
     * Any entry that is the same reference (==, not equals) is removed first, so adding one
     * listener twice leaves it registered once. The re-added listener goes wherever
     * ListenerList.add puts it.
     */
    public void addListener(ISDKMeetingEventSinkUIListener listener) {
        if (listener == null) {
            return;
        }
        IListener[] listeners = mListenerList.getAll();
        for (int i = 0; i < listeners.length; i++) {
            if (listeners[i] == listener) {
                removeListener((ISDKMeetingEventSinkUIListener) listeners[i]);
            }
        }
        mListenerList.add(listener);
    }

    public void removeListener(ISDKMeetingEventSinkUIListener listener) {
        mListenerList.remove(listener);
    }

    public void initialize() {
        ZMLog.i(TAG, "initialize");
        nativeInit();
    }

    /**
     * Creates the instance on the first call. On this and every later call it reruns init while
     * the handle is still 0, so a failed native load can recover.
     */
    public static synchronized SDKMeetingEventSinkUI getInstance() {
        if (instance == null) {
            instance = new SDKMeetingEventSinkUI();
        }
        if (!instance.initialized()) {
            instance.init();
        }
        return instance;
    }

    /**
     * Catching Throwable here keeps a failing listener or bridge call from propagating to whoever
     * raised the event.
     */
    public void onXMPPConnectResult(boolean result) {
        try {
            sinkXMPPConnectResultImpl(result);
        } catch (Throwable t) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
        }
    }

    /**
     * Listeners run first and the bridge runs last, so if any listener throws, SdkConfUIBridge is
     * not notified for that event.
     */
    public void sinkXMPPConnectResultImpl(boolean result) {
        IListener[] listeners = mListenerList.getAll();
        if (listeners != null) {
            for (IListener listener : listeners) {
                ((ISDKMeetingEventSinkUIListener) listener).onXMPPConnectResult(result);
            }
        }
        SdkConfUIBridge.getInstance().onXMPPConnectResult(result);
    }

    public void onAllowDisallowStartVideoNotification(boolean bAllow) {
        try {
            sinkAllowDisallowStartVideoNotificationImpl(bAllow);
        } catch (Throwable t) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
        }
    }

    /**
     * Unlike the XMPP result, this event goes only to the listeners and not to SdkConfUIBridge.
     */
    public void sinkAllowDisallowStartVideoNotificationImpl(boolean bAllow) {
        IListener[] listeners = mListenerList.getAll();
        if (listeners != null) {
            for (IListener listener : listeners) {
                ((ISDKMeetingEventSinkUIListener) listener).onAllowDisallowStartVideoNotification(bAllow);
            }
        }
    }

    public void onAttendeeCanTalkStatusChanged(long userId, boolean bCanTalk, boolean bConfLock) {
        try {
            sinkAttendeeCanTalkStatusChangedImpl(userId, bCanTalk, bConfLock);
        } catch (Throwable t) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
        }
    }

    /**
     * The user id and both flags are forwarded unchanged to each listener in the array's order.
     */
    public void sinkAttendeeCanTalkStatusChangedImpl(long userId, boolean bCanTalk,
            boolean bConfLock) {
        IListener[] listeners = mListenerList.getAll();
        if (listeners != null) {
            for (IListener listener : listeners) {
                ((ISDKMeetingEventSinkUIListener) listener).onAttendeeCanTalkStatusChanged(userId, bCanTalk,
                        bConfLock);
            }
        }
    }

    private void onCustomizedUISubscribeFailNotification(int user, int resonCode, long expireAt) {
        try {
            sinkCustomizedUISubscribeFailNotificationImpl(user, resonCode, expireAt);
        } catch (Throwable t) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
        }
    }

    /**
     * Same fan-out as the other sink methods. Because it is private, outside classes can only
     * reach it through the private wrapper above.
     */
    private void sinkCustomizedUISubscribeFailNotificationImpl(int user, int resonCode,
            long expireAt) {
        IListener[] listeners = mListenerList.getAll();
        if (listeners != null) {
            for (IListener listener : listeners) {
                ((ISDKMeetingEventSinkUIListener) listener).onCustomizedUISubscribeFailNotification(user,
                        resonCode, expireAt);
            }
        }
    }

    /**
     * Returns the handle that is stored in mNativeHandle. nativeUninit later receives that same
     * value.
     */
    private native long nativeInit();

    private native void nativeUninit(long nativeHandle);

}
