// Stand-in for the native chat engine's session: the conversation of the signed-in user with a
// contact (session id = the contact's jid) or in a channel (session id = the channel's id).
package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import standin.ChatServer;

public class ZoomChatSession {
    /** When the user last cleared a conversation on this device: viewer + conversation to time. */
    @NonNull
    private static final Map<String, Long> clearedAt = new HashMap<>();

    /** When the user last read a conversation on this device: viewer + conversation to time. */
    @NonNull
    private static final Map<String, Long> readAt = new HashMap<>();

    @NonNull
    private final ZoomMessenger messenger;
    @NonNull
    private final String sessionId;

    ZoomChatSession(@NonNull ZoomMessenger messenger, @NonNull String sessionId) {
        this.messenger = messenger;
        this.sessionId = sessionId;
    }

    @NonNull
    String conversation() {
        return ChatServer.getInstance().conversationOf(messenger.getMyJid(), sessionId);
    }

    @NonNull
    public String getSessionId() {
        return sessionId;
    }

    public boolean isGroup() {
        return ChatServer.getInstance().getGroup(sessionId) != null;
    }

    @Nullable
    public ZoomGroup getSessionGroup() {
        return messenger.getGroupById(sessionId);
    }

    @Nullable
    public ZoomBuddy getSessionBuddy() {
        return isGroup() ? null : messenger.getBuddyWithJID(sessionId);
    }

    @Nullable
    public ZoomMessage getMessageById(@Nullable String messageId) {
        ChatServer.Message m = ChatServer.getInstance().findMessage(conversation(), messageId);
        return m == null || m.deleted || m.time <= clearedTime() ? null : new ZoomMessage(m);
    }

    /** Message ids are the server's ids here, so the lookup is the same. */
    @Nullable
    public ZoomMessage getMessageByXMPPGuid(@Nullable String guid) {
        return getMessageById(guid);
    }

    private long clearedTime() {
        synchronized (clearedAt) {
            Long t = clearedAt.get(messenger.getMyJid() + "/" + conversation());
            return t == null ? 0 : t;
        }
    }

    /** Whether the user marked the message unread: this engine has no such marking, so no. */
    public boolean isMessageMarkUnread(@Nullable String messageId) {
        return false;
    }

    /** Empties the conversation on this device (the user's own view). */
    public boolean clearAllMessages() {
        long last = 0;
        for (ChatServer.Message m : ChatServer.getInstance().messages(conversation())) {
            last = Math.max(last, m.time);
        }
        synchronized (clearedAt) {
            clearedAt.put(messenger.getMyJid() + "/" + conversation(), last);
        }
        return last > 0;
    }

    /** The conversation's messages as this user sees them, oldest first (replies included). */
    @NonNull
    private java.util.List<ChatServer.Message> visibleMessages() {
        java.util.List<ChatServer.Message> out = new java.util.ArrayList<>();
        long cleared = clearedTime();
        for (ChatServer.Message m : ChatServer.getInstance().messages(conversation())) {
            if (!m.deleted && m.time > cleared) {
                out.add(m);
            }
        }
        return out;
    }

    public int getMessageCount() {
        return visibleMessages().size();
    }

    @Nullable
    public ZoomMessage getMessageAt(int index) {
        java.util.List<ChatServer.Message> l = visibleMessages();
        return index < 0 || index >= l.size() ? null : new ZoomMessage(l.get(index));
    }

    @Nullable
    public ZoomMessage getLastMessage() {
        java.util.List<ChatServer.Message> l = visibleMessages();
        return l.isEmpty() ? null : new ZoomMessage(l.get(l.size() - 1));
    }

    /** Messages from others since the user last read the conversation on this device. */
    public int getUnreadMessageCount() {
        long read;
        synchronized (readAt) {
            Long t = readAt.get(messenger.getMyJid() + "/" + conversation());
            read = t == null ? 0 : t;
        }
        int n = 0;
        for (ChatServer.Message m : visibleMessages()) {
            if (m.time > read && !m.from.equals(messenger.getMyJid())) {
                n++;
            }
        }
        return n;
    }

    public boolean markAllMessagesAsRead() {
        ZoomMessage last = getLastMessage();
        synchronized (readAt) {
            readAt.put(messenger.getMyJid() + "/" + conversation(), last == null ? 0 : last.getStamp());
        }
        return true;
    }
}
