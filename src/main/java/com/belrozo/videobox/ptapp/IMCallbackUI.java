/*
 * Holds a single shared list of listeners for the chat engine's answers to contact and message
 * searches. Each dispatch method passes the engine's request id and results to every registered
 * listener. Listeners match an answer to their own request by that id.
 */
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.mm.ZoomMessage;

import java.util.List;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

/**
 * Dispatcher of the chat engine's answers to requests (a contact or a message search). Each answer
 * goes to every listener.
 */
public class IMCallbackUI {

    public interface IIMCallbackUIListener extends IListener {
        /** key: the request id that {@code SearchMgr.localSearchContact} returned. */
        void Indicate_LocalSearchContactResponse(String key, List<String> jids);

        /** reqId: the request id that {@code SearchMgr.searchMessage} returned. */
        void Indicate_SearchMessageResponse(String reqId, List<ZoomMessage> messages);
    }

    /**
     * Empty implementation, so a listener overrides only the answers it needs.
     */
    public static class SimpleIMCallbackUIListener implements IIMCallbackUIListener {
        @Override
        public void Indicate_LocalSearchContactResponse(String key, List<String> jids) {
        }

        @Override
        public void Indicate_SearchMessageResponse(String reqId, List<ZoomMessage> messages) {
        }
    }

    @Nullable
    private static IMCallbackUI instance;

    @NonNull
    private final ListenerList listeners = new ListenerList();

    @NonNull
    public static synchronized IMCallbackUI getInstance() {
        if (instance == null) {
            instance = new IMCallbackUI();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to reach the shared listener list.
     */
    private IMCallbackUI() {
    }

    /**
     * Only IIMCallbackUIListener instances can be added, which is why the casts in the dispatch
     * methods hold.
     */
    public void addListener(@Nullable IIMCallbackUIListener listener) {
        listeners.add(listener);
    }

    public void removeListener(@Nullable IIMCallbackUIListener listener) {
        listeners.remove(listener);
    }

    public void dispatchLocalSearchContactResponse(String key, List<String> jids) {
        // Every listener is called, including those waiting on other requests, so each must
        // compare the key with the id it holds.
        for (IListener l : listeners.getAll()) {
            ((IIMCallbackUIListener) l).Indicate_LocalSearchContactResponse(key, jids);
        }
    }

    public void dispatchSearchMessageResponse(String reqId, List<ZoomMessage> messages) {
        // The message list is handed to each listener as it is, not copied here.
        for (IListener l : listeners.getAll()) {
            ((IIMCallbackUIListener) l).Indicate_SearchMessageResponse(reqId, messages);
        }
    }
}
