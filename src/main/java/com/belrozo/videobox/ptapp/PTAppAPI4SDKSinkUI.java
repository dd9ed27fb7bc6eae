/*
 * Forwards two native-side notifications, a video conference instance being destroyed and an auth
 * token expiring, to registered Java listeners. A lazily created singleton holds the handle
 * returned by nativeInit. A handle of zero counts as uninitialized, so getInstance retries init on
 * each call until it gets a nonzero value. The protected notify methods run their Impl
 * counterparts, which log begin and end and call each listener that getAll returns.
 */
package com.belrozo.videobox.ptapp;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;
import us.zoom.androidlib.util.ZMLog;

/**
 * 
 * This class is a sink call backs ui PTAppAPI for SDK
 *
 */
public class PTAppAPI4SDKSinkUI {
    private static final String TAG = PTAppAPI4SDKSinkUI.class.getSimpleName();
    
    /**
     * Shared by addListener, removeListener and both notify paths.
     */
    private ListenerList mListenerList = new ListenerList();
    
    /**
     * Empty bodies let a subclass override only the callback it cares about.
     */
    public abstract static class SimplePTAppAPI4SDKSinkUIListener implements IPTAppAPI4SDKSinkUIListener {
        public void Notify_VideoConfInstanceDestroyed() {
            
        }
        
        public void Notify_AuthTokenExpiredNotification() {
            
        }
    }

    public interface IPTAppAPI4SDKSinkUIListener extends IListener {
        public void Notify_VideoConfInstanceDestroyed();
        public void Notify_AuthTokenExpiredNotification();
    }
    
    /**
     * Adds the listener, removing any earlier registration of the same instance first.
     */
    public void addListener(IPTAppAPI4SDKSinkUIListener the_listener) {
        if (the_listener == null)
            return;
        
        IListener[] listeners = mListenerList.getAll();
        
        // Matching is by reference (==), so adding the same instance twice leaves one entry, while
        // equal but distinct objects are all kept.
        for (int i = 0; i < listeners.length; i++) {
            if (listeners[i] == the_listener){
                //ensure the_listener is only once.
                removeListener((IPTAppAPI4SDKSinkUIListener)listeners[i]);
            }
        }
        
        mListenerList.add(the_listener);
    }
    
    public void removeListener(IPTAppAPI4SDKSinkUIListener the_listener) {
        mListenerList.remove(the_listener);
    }
    
    /*
     * Singleton
     */
    private static PTAppAPI4SDKSinkUI instance = null;
    /**
     * Synchronized so concurrent first calls create just one instance.
     */
    public static synchronized PTAppAPI4SDKSinkUI getInstance() {
        if (instance == null) {
            instance = new PTAppAPI4SDKSinkUI();
        }
        
        if (instance.initialized() == false) {
            instance.init();
         }
        
        return instance;
    }
    
    private PTAppAPI4SDKSinkUI(){
        init();
    }

    private long mNativeHandle;

    private boolean initialized() {
        return (mNativeHandle != 0);
    }

    private void init() {
        try {
            // On failure the handle keeps its zero value, so initialized() stays false and the
            // next getInstance call tries nativeInit again.
            mNativeHandle = nativeInit();
        } catch (Throwable e) {
            ZMLog.e(TAG, e, "init PTAppAPI4SDKSinkUI failed");
        }
    }

    protected void notifyVideoConfInstanceDestroyed() {
        try {
            notifyVideoConfInstanceDestroyedImpl();
        } catch (Throwable e) {
            // A Throwable from any listener ends the loop, so later listeners miss this event; it
            // goes to the default handler instead of the caller.
            Thread.UncaughtExceptionHandler h = Thread.getDefaultUncaughtExceptionHandler();
            h.uncaughtException(Thread.currentThread(), e);
        }

    }

    private void notifyVideoConfInstanceDestroyedImpl() {

        ZMLog.d(TAG, "notifyVideoConfInstanceDestroyed begin");
        
        IListener[] listeners = mListenerList.getAll();
        if (listeners != null) {
            for (IListener listener : listeners) {
                ((IPTAppAPI4SDKSinkUIListener) listener).Notify_VideoConfInstanceDestroyed();
            }
        }
        
        ZMLog.d(TAG, "notifyVideoConfInstanceDestroyed end");
    }

    protected void notifyAuthTokenExpiredNotification() {
        try {
            notifyAuthTokenExpiredNotificationImpl();
        } catch (Throwable e) {
            Thread.UncaughtExceptionHandler h = Thread.getDefaultUncaughtExceptionHandler();
            h.uncaughtException(Thread.currentThread(), e);
        }
    }

    private void notifyAuthTokenExpiredNotificationImpl() {
        ZMLog.d(TAG, "notifyAuthTokenExpiredNotification begin");
        
        IListener[] listeners = mListenerList.getAll();
        if (listeners != null) {
            for (IListener listener : listeners) {
                ((IPTAppAPI4SDKSinkUIListener) listener).Notify_AuthTokenExpiredNotification();
            }
        }
        
        ZMLog.d(TAG, "notifyAuthTokenExpiredNotification end");
    }

    /**
     * Zero means nativeInit has not yet succeeded.
     */
    public long getNativeHandle() {
        return mNativeHandle;
    }

    private native long nativeInit();

    private native void nativeUninit(long nativeHandle);
}
