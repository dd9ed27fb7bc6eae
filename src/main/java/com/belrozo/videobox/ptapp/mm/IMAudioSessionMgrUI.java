/*
 * A lazily created singleton that initializes a native bridge once and passes ultrasound pair
 * codes on to ZmZRDetectManager. IMAudioSessionMgr's constructor calls init, so the native setup
 * here happens before that manager serves any request. Listeners are kept in a ListenerList, and
 * addListener drops an existing entry for the same listener before adding it again.
 */
package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.ZmZRDetectManager;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;
import us.zoom.androidlib.util.ZMLog;

public class IMAudioSessionMgrUI {
    private static final String TAG = "IMAudioSessionMgrUI";
    private static IMAudioSessionMgrUI instance;
    /**
     * Set only after nativeInit returns normally, so a failed init is tried again on the next init
     * call.
     */
    private boolean isInit;
    @NonNull
    private ListenerList mListenerList = new ListenerList();

    public interface IAudioSessionMgrUIListener extends IListener {
    }

    public static abstract class SimpleAudioSessionMgrUIListener implements IAudioSessionMgrUIListener {
    }

    /**
     * Null is ignored. A listener that is already present is removed first, so adding the same
     * listener twice leaves one registration.
     */
    public void addListener(@Nullable ZoomMessengerUI.IZoomMessengerUIListener listener) {
        if (listener == null) {
            return;
        }
        IListener[] all = this.mListenerList.getAll();
        for (int i = 0; i < all.length; i++) {
            if (all[i] == listener) {
                removeListener((ZoomMessengerUI.IZoomMessengerUIListener) all[i]);
            }
        }
        this.mListenerList.add(listener);
    }

    public void removeListener(ZoomMessengerUI.IZoomMessengerUIListener listener) {
        this.mListenerList.remove(listener);
    }

    /**
     * Any Throwable from the handler goes to the thread's default uncaught-exception handler
     * instead of propagating to the caller.
     */
    protected void UltraSoundDetectReturnPairCode(String str) {
        try {
            UltraSoundDetectReturnPairCodeImpl(str);
        } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }

    private void UltraSoundDetectReturnPairCodeImpl(String str) {
        ZMLog.d(TAG, "UltraSoundDetectReturnPairCodeImpl begin", new Object[0]);
        ZmZRDetectManager.getInstance().onUltraSoundDetectReturnPairCode(str);
        ZMLog.d(TAG, "UltraSoundDetectReturnPairCodeImpl end", new Object[0]);
    }

    @NonNull
    public static synchronized IMAudioSessionMgrUI getInstance() {
        IMAudioSessionMgrUI iMAudioSessionMgrUI;
        synchronized (IMAudioSessionMgrUI.class) {
            // Created on the first request while the class lock is held, so concurrent first calls
            // still produce one instance.
            if (instance == null) {
                instance = new IMAudioSessionMgrUI();
            }
            iMAudioSessionMgrUI = instance;
        }
        return iMAudioSessionMgrUI;
    }

    private native void nativeInit();

    public void init() {
        if (this.isInit) {
            return;
        }
        try {
            nativeInit();
            this.isInit = true;
        } catch (Throwable e) {
            ZMLog.e(TAG, e, "init ZoomMessengerUI failed", new Object[0]);
        }
    }
}
