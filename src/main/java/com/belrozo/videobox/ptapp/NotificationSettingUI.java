/*
 * Holds a single shared list of listeners for changes to the chat notification settings. Each
 * dispatch method calls one callback on every registered listener and passes no data, so listeners
 * read the new settings themselves.
 */
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

/**
 * Dispatcher of changes to the chat notification settings: the contacts whose messages always
 * alert, and the alert keywords.
 */
public class NotificationSettingUI {

    public interface INotificationSettingUIListener extends IListener {
        void OnHLPersonSettingUpdated();

        void OnKeyWordSettingUpdated();
    }

    /**
     * Empty implementation, so a listener overrides only the change it cares about.
     */
    public static class SimpleNotificationSettingUIListener implements INotificationSettingUIListener {
        @Override
        public void OnHLPersonSettingUpdated() {
        }

        @Override
        public void OnKeyWordSettingUpdated() {
        }
    }

    @Nullable
    private static NotificationSettingUI instance;

    @NonNull
    private final ListenerList listeners = new ListenerList();

    @NonNull
    public static synchronized NotificationSettingUI getInstance() {
        if (instance == null) {
            instance = new NotificationSettingUI();
        }
        return instance;
    }

    /**
     * Private, so all callers share the one list that getInstance returns.
     */
    private NotificationSettingUI() {
    }

    /**
     * Typed to the listener interface, which keeps the casts in the dispatch methods valid.
     */
    public void addListener(@Nullable INotificationSettingUIListener listener) {
        listeners.add(listener);
    }

    public void removeListener(@Nullable INotificationSettingUIListener listener) {
        listeners.remove(listener);
    }

    public void dispatchPersonSettingUpdated() {
        // Called after the list of always-alert contacts changes.
        for (IListener l : listeners.getAll()) {
            ((INotificationSettingUIListener) l).OnHLPersonSettingUpdated();
        }
    }

    public void dispatchKeywordSettingUpdated() {
        // Called after the alert keywords change.
        for (IListener l : listeners.getAll()) {
            ((INotificationSettingUIListener) l).OnKeyWordSettingUpdated();
        }
    }
}
