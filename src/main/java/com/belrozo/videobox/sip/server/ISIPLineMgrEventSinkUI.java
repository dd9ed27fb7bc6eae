package com.belrozo.videobox.sip.server;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

/**
 * Dispatcher of the phone engine's line events (a line registers or drops): the engine calls
 * OnLineEvent, and each event goes to every registered listener.
 */
public class ISIPLineMgrEventSinkUI {

    /** Does nothing; listeners override the events they need. */
    public static class LineMgrEventListener implements IListener {
        /**
         * info may be null, as OnLineEvent passes it through as given.
         */
        public void onLineEvent(String lineId, SipLineInfo info) {
        }
    }

    /**
     * Created on first use inside the synchronized getInstance, then kept for the process.
     */
    @Nullable
    private static ISIPLineMgrEventSinkUI instance;

    @NonNull
    private final ListenerList listeners = new ListenerList();

    @NonNull
    public static synchronized ISIPLineMgrEventSinkUI getInstance() {
        if (instance == null) {
            instance = new ISIPLineMgrEventSinkUI();
        }
        return instance;
    }

    public void addListener(@Nullable LineMgrEventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(@Nullable LineMgrEventListener listener) {
        listeners.remove(listener);
    }

    public void OnLineEvent(String lineId, @Nullable SipLineInfo info) {
        // The cast holds because addListener accepts only LineMgrEventListener. A listener that
        // throws stops the ones after it.
        for (IListener l : listeners.getAll()) {
            ((LineMgrEventListener) l).onLineEvent(lineId, info);
        }
    }
}
