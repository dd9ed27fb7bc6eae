/*
 * Relays chat-engine events from its dispatch methods to one list of IZoomMessengerUIListener
 * objects and tracks the connection state those events imply. dispatchBeginConnect and
 * dispatchConnectReturn update connectionStatus before notifying, so listeners and
 * getConnectionStatus agree during the callbacks; resetConnectionStatus changes the state without
 * notifying anyone. Every dispatch goes through all(), which turns the list into a typed array.
 * Several listener methods return a boolean, but no dispatch method reads it, so each listener is
 * called whatever earlier ones returned.
 */
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.mm.GroupAction;

import java.util.List;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

/**
 * Dispatcher of the chat engine's events: connection, contacts and presence, channels, messages
 * and contact requests. Each event goes to every listener, in the order they were added.
 */
public class ZoomMessengerUI {

    /** No connection state known yet. */
    public static final int CONNECTION_UNKNOWN = -1;
    /**
     * Set by dispatchConnectReturn for any non-zero return code.
     */
    public static final int CONNECTION_DISCONNECTED = 0;
    /**
     * Set only when dispatchConnectReturn receives 0.
     */
    public static final int CONNECTION_CONNECTED = 1;
    /**
     * Set by dispatchBeginConnect and kept until the connect result arrives.
     */
    public static final int CONNECTION_CONNECTING = 2;

    /**
     * Listeners are added through addListener and called by the dispatch methods below; the
     * boolean results are ignored there.
     */
    public interface IZoomMessengerUIListener extends IListener {
        void onBeginConnect();

        void onConnectReturn(int ret);

        void onIndicateBuddyListUpdated();

        /**
         * Called first, before onIndicateBuddyInfoUpdated and with the same jid, by
         * dispatchBuddyInfoUpdated.
         */
        void onIndicateInfoUpdatedWithJID(String jid);

        void onIndicateBuddyInfoUpdated(String jid);

        void onSearchBuddyByKey(String key, int result);

        void onSearchBuddyPicDownloaded(String jid);

        void onRemoveBuddy(String jid, int reason);

        /**
         * buddies may be null, as dispatchOnlineBuddies passes its argument through unchecked.
         */
        void Indicate_OnlineBuddies(@Nullable List<String> buddies);

        /**
         * Either list may be null, for the same reason.
         */
        void Indicate_GetContactsPresence(@Nullable List<String> presenceFetched, @Nullable List<String> failedToFetch);

        void Indicate_BuddyPresenceChanged(String jid);

        void indicate_BuddyBlockedByIB(List<String> jids);

        void onGroupAction(int result, GroupAction action, String extra);

        void onNotify_MUCGroupInfoUpdatedImpl(String groupId);

        void onNotify_ChatSessionListUpdate();

        void onConfirm_MessageSent(String sessionId, String messageId, int result);

        /**
         * The returned value is not read by dispatchMessageReceived, so it cannot stop later
         * listeners from seeing the message.
         */
        boolean onIndicateMessageReceived(String sessionId, String messageId, String originalId);

        void onNotifySubscribeRequestUpdated(String requestJid);

        /**
         * The same holds for every subscription call that returns a boolean, including the
         * by-email forms.
         */
        boolean onNotifySubscribeRequest(String requestJid, String requestText);

        boolean onNotifySubscriptionAccepted(String subscribedJid);

        boolean onNotifySubscriptionDenied(String deniedJid);

        void Notify_SubscribeRequestUpdatedByEmail(IMProtos.SubscriptionReceivedParam param);

        boolean Notify_SubscriptionAcceptedByEmail(IMProtos.SubscriptionReceivedParam param);

        boolean Notify_SubscriptionDeniedByEmail(IMProtos.SubscriptionReceivedParam param);
    }

    /** Empty defaults, so that a listener overrides only what it takes. */
    public static class SimpleZoomMessengerUIListener implements IZoomMessengerUIListener {
        @Override
        public void onBeginConnect() {
        }

        @Override
        public void onConnectReturn(int ret) {
        }

        @Override
        public void onIndicateBuddyListUpdated() {
        }

        @Override
        public void onIndicateInfoUpdatedWithJID(String jid) {
        }

        @Override
        public void onIndicateBuddyInfoUpdated(String jid) {
        }

        @Override
        public void onSearchBuddyByKey(String key, int result) {
        }

        @Override
        public void onSearchBuddyPicDownloaded(String jid) {
        }

        @Override
        public void onRemoveBuddy(String jid, int reason) {
        }

        @Override
        public void Indicate_OnlineBuddies(@Nullable List<String> buddies) {
        }

        @Override
        public void Indicate_GetContactsPresence(@Nullable List<String> presenceFetched, @Nullable List<String> failedToFetch) {
        }

        @Override
        public void Indicate_BuddyPresenceChanged(String jid) {
        }

        @Override
        public void indicate_BuddyBlockedByIB(List<String> jids) {
        }

        @Override
        public void onGroupAction(int result, GroupAction action, String extra) {
        }

        @Override
        public void onNotify_MUCGroupInfoUpdatedImpl(String groupId) {
        }

        @Override
        public void onNotify_ChatSessionListUpdate() {
        }

        @Override
        public void onConfirm_MessageSent(String sessionId, String messageId, int result) {
        }

        @Override
        public boolean onIndicateMessageReceived(String sessionId, String messageId, String originalId) {
            // Returns false, as does every boolean method of this class.
            return false;
        }

        @Override
        public void onNotifySubscribeRequestUpdated(String requestJid) {
        }

        @Override
        public boolean onNotifySubscribeRequest(String requestJid, String requestText) {
            return false;
        }

        @Override
        public boolean onNotifySubscriptionAccepted(String subscribedJid) {
            return false;
        }

        @Override
        public boolean onNotifySubscriptionDenied(String deniedJid) {
            return false;
        }

        @Override
        public void Notify_SubscribeRequestUpdatedByEmail(IMProtos.SubscriptionReceivedParam param) {
        }

        @Override
        public boolean Notify_SubscriptionAcceptedByEmail(IMProtos.SubscriptionReceivedParam param) {
            return false;
        }

        @Override
        public boolean Notify_SubscriptionDeniedByEmail(IMProtos.SubscriptionReceivedParam param) {
            return false;
        }
    }

    /**
     * Created on the first getInstance call; nothing here clears it.
     */
    @Nullable
    private static ZoomMessengerUI instance;

    @NonNull
    private final ListenerList listeners = new ListenerList();
    /**
     * Starts at -1, moves to 2 on begin connect, then to 1 or 0 on the connect result; only
     * resetConnectionStatus puts it back to -1.
     */
    private int connectionStatus = CONNECTION_UNKNOWN;

    /**
     * Synchronized so that concurrent first calls still share one list and one status.
     */
    @NonNull
    public static synchronized ZoomMessengerUI getInstance() {
        if (instance == null) {
            instance = new ZoomMessengerUI();
        }
        return instance;
    }

    private ZoomMessengerUI() {
    }

    public void addListener(@Nullable IZoomMessengerUIListener listener) {
        listeners.add(listener);
    }

    public void removeListener(@Nullable IZoomMessengerUIListener listener) {
        listeners.remove(listener);
    }

    /** -1 unknown, 0 disconnected, 1 connected, 2 connecting. */
    public int getConnectionStatus() {
        // Reflects only the last begin, return or reset call; events of any other kind leave it as
        // it was.
        return connectionStatus;
    }

    /**
     * Typed array of the listener list, used by every dispatch method.
     */
    @NonNull
    private IZoomMessengerUIListener[] all() {
        IListener[] ls = listeners.getAll();
        // An empty list gives an empty array, and the dispatch loop then does nothing.
        IZoomMessengerUIListener[] out = new IZoomMessengerUIListener[ls.length];
        for (int i = 0; i < ls.length; i++) {
            // The cast holds because addListener only accepts IZoomMessengerUIListener.
            out[i] = (IZoomMessengerUIListener) ls[i];
        }
        return out;
    }

    // ----- dispatch, called by the engine -----

    public void dispatchBeginConnect() {
        // Set before the loop, so a listener that reads getConnectionStatus inside onBeginConnect
        // already sees 2.
        connectionStatus = CONNECTION_CONNECTING;
        for (IZoomMessengerUIListener l : all()) {
            l.onBeginConnect();
        }
    }

    /** ret 0 is a connection made; anything else leaves the messenger disconnected. */
    public void dispatchConnectReturn(int ret) {
        // For example ret 0 gives 1 and ret 3 gives 0; it is set before the loop, so listeners
        // already see the new state.
        connectionStatus = ret == 0 ? CONNECTION_CONNECTED : CONNECTION_DISCONNECTED;
        for (IZoomMessengerUIListener l : all()) {
            l.onConnectReturn(ret);
        }
    }

    /** Signed out: the messenger is gone. */
    public void resetConnectionStatus() {
        // No listener is notified; the state simply returns to -1 until the next connect attempt.
        connectionStatus = CONNECTION_UNKNOWN;
    }

    public void dispatchBuddyListUpdated() {
        for (IZoomMessengerUIListener l : all()) {
            l.onIndicateBuddyListUpdated();
        }
    }

    /** A contact's card changed: both forms of the event go out. */
    public void dispatchBuddyInfoUpdated(String jid) {
        for (IZoomMessengerUIListener l : all()) {
            // Both calls reach one listener before the next listener gets either.
            l.onIndicateInfoUpdatedWithJID(jid);
            l.onIndicateBuddyInfoUpdated(jid);
        }
    }

    public void dispatchSearchBuddyByKey(String key, int result) {
        for (IZoomMessengerUIListener l : all()) {
            l.onSearchBuddyByKey(key, result);
        }
    }

    public void dispatchSearchBuddyPicDownloaded(String jid) {
        for (IZoomMessengerUIListener l : all()) {
            l.onSearchBuddyPicDownloaded(jid);
        }
    }

    public void dispatchRemoveBuddy(String jid, int reason) {
        for (IZoomMessengerUIListener l : all()) {
            l.onRemoveBuddy(jid, reason);
        }
    }

    public void dispatchOnlineBuddies(@Nullable List<String> jids) {
        for (IZoomMessengerUIListener l : all()) {
            l.Indicate_OnlineBuddies(jids);
        }
    }

    public void dispatchGetContactsPresence(@Nullable List<String> fetched, @Nullable List<String> failed) {
        for (IZoomMessengerUIListener l : all()) {
            l.Indicate_GetContactsPresence(fetched, failed);
        }
    }

    public void dispatchBuddyPresenceChanged(String jid) {
        for (IZoomMessengerUIListener l : all()) {
            l.Indicate_BuddyPresenceChanged(jid);
        }
    }

    public void dispatchBuddyBlockedByIB(List<String> jids) {
        for (IZoomMessengerUIListener l : all()) {
            l.indicate_BuddyBlockedByIB(jids);
        }
    }

    /**
     * result, action and extra are passed through as received.
     */
    public void dispatchGroupAction(int result, GroupAction action, String extra) {
        for (IZoomMessengerUIListener l : all()) {
            l.onGroupAction(result, action, extra);
        }
    }

    public void dispatchGroupInfoUpdated(String groupId) {
        for (IZoomMessengerUIListener l : all()) {
            l.onNotify_MUCGroupInfoUpdatedImpl(groupId);
        }
    }

    public void dispatchChatSessionListUpdate() {
        for (IZoomMessengerUIListener l : all()) {
            l.onNotify_ChatSessionListUpdate();
        }
    }

    public void dispatchMessageSent(String sessionId, String messageId, int result) {
        for (IZoomMessengerUIListener l : all()) {
            l.onConfirm_MessageSent(sessionId, messageId, result);
        }
    }

    public void dispatchMessageReceived(String sessionId, String messageId, String originalId) {
        for (IZoomMessengerUIListener l : all()) {
            // Whatever each listener returns, the loop goes on to the next one.
            l.onIndicateMessageReceived(sessionId, messageId, originalId);
        }
    }

    public void dispatchSubscribeRequestUpdated(String jid) {
        for (IZoomMessengerUIListener l : all()) {
            l.onNotifySubscribeRequestUpdated(jid);
        }
    }

    public void dispatchSubscribeRequest(String jid, String text) {
        for (IZoomMessengerUIListener l : all()) {
            // The returned value is ignored, as with the other boolean callbacks.
            l.onNotifySubscribeRequest(jid, text);
        }
    }

    public void dispatchSubscriptionAccepted(String jid) {
        for (IZoomMessengerUIListener l : all()) {
            l.onNotifySubscriptionAccepted(jid);
        }
    }

    public void dispatchSubscriptionDenied(String jid) {
        for (IZoomMessengerUIListener l : all()) {
            l.onNotifySubscriptionDenied(jid);
        }
    }

    public void dispatchSubscribeRequestUpdatedByEmail(IMProtos.SubscriptionReceivedParam param) {
        for (IZoomMessengerUIListener l : all()) {
            l.Notify_SubscribeRequestUpdatedByEmail(param);
        }
    }

    public void dispatchSubscriptionAcceptedByEmail(IMProtos.SubscriptionReceivedParam param) {
        for (IZoomMessengerUIListener l : all()) {
            l.Notify_SubscriptionAcceptedByEmail(param);
        }
    }

    public void dispatchSubscriptionDeniedByEmail(IMProtos.SubscriptionReceivedParam param) {
        for (IZoomMessengerUIListener l : all()) {
            l.Notify_SubscriptionDeniedByEmail(param);
        }
    }
}
