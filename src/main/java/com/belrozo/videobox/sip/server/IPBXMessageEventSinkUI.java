/*
 * Fans out the phone engine's SMS events to UI listeners. One lazily created instance holds a list
 * of listeners. Each On* method walks that list and calls the matching lower-case method on every
 * listener, synchronously and on the caller's thread. Listeners join and leave through addListener
 * and removeListener. They can extend SimpleIPBXMessageEventSinkUIListener so that they override
 * only the events they need.
 */
package com.belrozo.videobox.sip.server;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PhoneProtos;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

/**
 * Dispatcher of the phone engine's SMS events (a message arrived, file transfers): the engine calls
 * the On* methods, and each event goes to every registered listener.
 */
public class IPBXMessageEventSinkUI {

    /**
     * The listener side of the dispatch: each method receives the engine's arguments unchanged,
     * including the raw int result codes and the percent, byte and bytes-per-second progress
     * values.
     */
    public interface IPBXMessageEventSinkUIListener extends IListener {
        void onFileTransferProgress(PhoneProtos.WebFileIndex index, int percent, int bytes, int bytesPerSecond);

        void onFileTransferDownloaded(PhoneProtos.WebFileIndex index, int result);

        void onFileTransferUploaded(PhoneProtos.WebFileIndex index, int result);

        void onFileTransferTimeout(PhoneProtos.WebFileIndex index);

        void onFileTransferUploadTimeout(PhoneProtos.WebFileIndex index);

        void onNewMessageReceived(String sessionId, String messageId);
    }

    /** Does nothing for every event; listeners override the ones they need. */
    public static class SimpleIPBXMessageEventSinkUIListener implements IPBXMessageEventSinkUIListener {
        @Override
        public void onFileTransferProgress(PhoneProtos.WebFileIndex index, int percent, int bytes, int bytesPerSecond) {
        }

        @Override
        public void onFileTransferDownloaded(PhoneProtos.WebFileIndex index, int result) {
        }

        @Override
        public void onFileTransferUploaded(PhoneProtos.WebFileIndex index, int result) {
        }

        @Override
        public void onFileTransferTimeout(PhoneProtos.WebFileIndex index) {
        }

        @Override
        public void onFileTransferUploadTimeout(PhoneProtos.WebFileIndex index) {
        }

        @Override
        public void onNewMessageReceived(String sessionId, String messageId) {
        }
    }

    /**
     * Created on the first getInstance call and never reset in this class, so every caller shares
     * one listener list.
     */
    @Nullable
    private static IPBXMessageEventSinkUI instance;

    /**
     * The cast in each dispatcher holds because addListener accepts only
     * IPBXMessageEventSinkUIListener.
     */
    @NonNull
    private final ListenerList listeners = new ListenerList();

    @NonNull
    public static synchronized IPBXMessageEventSinkUI getInstance() {
        if (instance == null) {
            instance = new IPBXMessageEventSinkUI();
        }
        return instance;
    }

    public void addListener(@Nullable IPBXMessageEventSinkUIListener listener) {
        listeners.add(listener);
    }

    public void removeListener(@Nullable IPBXMessageEventSinkUIListener listener) {
        listeners.remove(listener);
    }

    /**
     * Every dispatcher follows this pattern: it loops over getAll() and forwards the arguments
     * unchanged, so a listener that throws stops delivery to the listeners after it.
     */
    public void OnFileTransferProgress(PhoneProtos.WebFileIndex index, int percent, int bytes, int bytesPerSecond) {
        for (IListener l : listeners.getAll()) {
            ((IPBXMessageEventSinkUIListener) l).onFileTransferProgress(index, percent, bytes, bytesPerSecond);
        }
    }

    public void OnFileTransferDownloaded(PhoneProtos.WebFileIndex index, int result) {
        for (IListener l : listeners.getAll()) {
            ((IPBXMessageEventSinkUIListener) l).onFileTransferDownloaded(index, result);
        }
    }

    public void OnFileTransferUploaded(PhoneProtos.WebFileIndex index, int result) {
        for (IListener l : listeners.getAll()) {
            ((IPBXMessageEventSinkUIListener) l).onFileTransferUploaded(index, result);
        }
    }

    public void OnFileTransferUploadTimeout(PhoneProtos.WebFileIndex index) {
        for (IListener l : listeners.getAll()) {
            ((IPBXMessageEventSinkUIListener) l).onFileTransferUploadTimeout(index);
        }
    }

    public void OnNewMessageReceived(String sessionId, String messageId) {
        for (IListener l : listeners.getAll()) {
            ((IPBXMessageEventSinkUIListener) l).onNewMessageReceived(sessionId, messageId);
        }
    }

    public void OnFileTransferTimeout(PhoneProtos.WebFileIndex index) {
        for (IListener l : listeners.getAll()) {
            ((IPBXMessageEventSinkUIListener) l).onFileTransferTimeout(index);
        }
    }
}
