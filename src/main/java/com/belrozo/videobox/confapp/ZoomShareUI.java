/*
 * Relays share-source events (annotation support changing, sending paused or resumed) from the
 * meeting engine to UI listeners on the main thread. Each event method builds a Delivery that
 * holds its arguments and passes it to dispatch. On the main thread dispatch calls every listener
 * directly; from other threads it posts itself to the main thread. The single instance from
 * getInstance owns the listener list that addListener, removeListener and dispatch share.
 */
package com.belrozo.videobox.confapp;

import android.os.Handler;
import android.os.Looper;
import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

/**
 * The meeting engine's share event dispatcher: every registered listener gets each event, on the main thread.
 */
public class ZoomShareUI {

    /**
     * Created lazily by a synchronized getInstance, so every caller gets the same listener list.
     */
    private static ZoomShareUI instance;

    private final ListenerList mListenerList = new ListenerList();
    /**
     * Bound to the main looper, which lets dispatch move calls from background threads onto the UI
     * thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static synchronized ZoomShareUI getInstance() {
        if (instance == null) {
            instance = new ZoomShareUI();
        }
        return instance;
    }

    public interface IZoomShareUIListener extends IListener {
        void OnShareSourceAnnotationSupportPropertyChanged(long userId, boolean bSupportAnnotation);

        void OnShareSourceSendStatusChanged(long userId, boolean bPaused);
    }

    /** Every callback does nothing. */
    public static class SimpleZoomShareUIListener implements IZoomShareUIListener {
        @Override
        public void OnShareSourceAnnotationSupportPropertyChanged(long userId, boolean bSupportAnnotation) {
        }

        @Override
        public void OnShareSourceSendStatusChanged(long userId, boolean bPaused) {
        }
    }

    /** A listener already registered is moved to the end rather than added twice. */
    public void addListener(IZoomShareUIListener listener) {
        if (listener == null) {
            return;
        }
        // Remove-then-add keeps one entry per listener, so no listener hears an event twice.
        mListenerList.remove(listener);
        mListenerList.add(listener);
    }

    public void removeListener(IZoomShareUIListener listener) {
        if (listener != null) {
            mListenerList.remove(listener);
        }
    }

    private interface Delivery {
        void deliver(IZoomShareUIListener listener);
    }

    /** Runs now on the main thread, else posts there; every listener of the moment gets it. */
    private void dispatch(final Delivery delivery) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            for (IListener l : mListenerList.getAll()) {
                delivery.deliver((IZoomShareUIListener) l);
            }
        } else {
            // From a background thread this returns at once, and listeners hear the event only
            // when the main looper runs the posted re-dispatch.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(delivery);
                }
            });
        }
    }

    /**
     * The parameters are final so the Delivery can capture them, since it may run after this
     * method returns.
     */
    public void OnShareSourceAnnotationSupportPropertyChanged(final long userId, final boolean bSupportAnnotation) {
        dispatch(new Delivery() {
            @Override
            public void deliver(IZoomShareUIListener l) {
                l.OnShareSourceAnnotationSupportPropertyChanged(userId, bSupportAnnotation);
            }
        });
    }

    public void OnShareSourceSendStatusChanged(final long userId, final boolean bPaused) {
        dispatch(new Delivery() {
            @Override
            public void deliver(IZoomShareUIListener l) {
                l.OnShareSourceSendStatusChanged(userId, bPaused);
            }
        });
    }
}
