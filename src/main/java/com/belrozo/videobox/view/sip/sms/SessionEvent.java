package com.belrozo.videobox.view.sip.sms;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.sip.server.IPBXMessage;

/**
 * The latest message of an SMS session as the session row shows it: its text, time and whether
 * the user sent it.
 */
public final class SessionEvent {
    @Nullable
    private String text;
    private long timestamp;
    private boolean fromMe;
    private boolean hasFiles;

    /**
     * This is a copy taken now: later changes to the message are not reflected here.
     */
    @NonNull
    public static SessionEvent fromMessage(@NonNull IPBXMessage message) {
        SessionEvent event = new SessionEvent();
        event.text = message.getText();
        event.timestamp = message.getTimestamp();
        event.fromMe = message.isFromMe();
        // Only whether the message has files is kept, not the files themselves.
        event.hasFiles = !message.getAllFiles().isEmpty();
        return event;
    }

    @Nullable
    public String getText() {
        return text;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isFromMe() {
        return fromMe;
    }

    public boolean hasFiles() {
        return hasFiles;
    }
}
