// Stand-in for the native chat engine's message record: one message as standin.ChatServer holds
// it, seen by the signed-in user.
package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import standin.ChatServer;

public class ZoomMessage {

    /** How much of the message's file has come over. */
    public static class FileTransferInfo {
        public long transferredSize;
        /** 0 none, 1 done. */
        public int state;
    }

    @NonNull
    private final ChatServer.Message message;
    ZoomMessage(@NonNull ChatServer.Message message) {
        this.message = message;
    }

    @NonNull
    public String getMessageID() {
        return message.id;
    }

    /** The session the message is in, as the signed-in user sees it: the peer's jid or the channel's id. */
    @NonNull
    public String getSessionID() {
        ZoomMessenger messenger = com.belrozo.videobox.ptapp.PTApp.getInstance().getZoomMessenger();
        return messenger == null ? message.conversation : ChatServer.sessionIdFor(message.conversation, messenger.getMyJid());
    }

    @NonNull
    public String getMessageXMPPGuid() {
        return message.id;
    }

    /** MessageType: a picture (JPEG, PNG, GIF), another file, or a text. */
    public int getMessageType() {
        if (message.appCard) {
            return MessageType.MessageType_CommonAppTemplate;
        }
        if (message.voice) {
            return MessageType.MessageType_Audio;
        }
        if (message.fileLink) {
            return MessageType.MessageType_FileIntegration;
        }
        if (message.codeSnippet) {
            return MessageType.MessageType_CodeSnippet;
        }
        if (message.fileId == null) {
            return MessageType.MessageType_Text;
        }
        String name = getFileName();
        String lower = name == null ? "" : name.toLowerCase(java.util.Locale.US);
        if (lower.endsWith(".gif")) {
            return MessageType.MessageType_GIF;
        }
        if (lower.endsWith(".png")) {
            return MessageType.MessageType_PNG;
        }
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return MessageType.MessageType_Picture;
        }
        return MessageType.MessageType_OtherFile;
    }

    @Nullable
    public String getThreadID() {
        return message.threadId;
    }

    /** A reply in a thread. */
    public boolean isComment() {
        return message.threadId != null;
    }

    public boolean IsDeletedThread() {
        return message.deleted;
    }

    /** A voice message the receiver has heard. */
    public boolean isPlayed() {
        return message.played;
    }

    /** The receiver has heard the voice message: the server keeps it. */
    public void setPlayed(boolean played) {
        synchronized (ChatServer.getInstance()) {
            message.played = played;
        }
    }

    public boolean isE2EMessage() {
        return false;
    }

    @Nullable
    public FileTransferInfo getFileTransferInfo() {
        ChatServer.FileRecord f = ChatServer.getInstance().getFile(message.fileId);
        if (f == null) {
            return null;
        }
        FileTransferInfo info = new FileTransferInfo();
        java.io.File local = f.localPath == null ? null : new java.io.File(f.localPath);
        info.transferredSize = local != null && local.exists() ? local.length() : 0;
        info.state = local != null && local.exists() ? 1 : 0;
        return info;
    }

    @NonNull
    public String getSenderID() {
        return message.from;
    }

    @NonNull
    public String getSenderName() {
        ChatServer.User u = ChatServer.getInstance().getUser(message.from);
        return u == null ? message.from : u.name;
    }

    @NonNull
    public String getBody() {
        return message.text;
    }

    /** When the server took the message: its time here, as there is no local send queue. */
    public long getServerSideTime() {
        return message.time;
    }

    public long getStamp() {
        return message.time;
    }

    @Nullable
    public String getFileID() {
        return message.fileId;
    }

    @Nullable
    public String getFileName() {
        ChatServer.FileRecord f = ChatServer.getInstance().getFile(message.fileId);
        return f == null ? null : f.name;
    }

    @Nullable
    public String getLocalFilePath() {
        ChatServer.FileRecord f = ChatServer.getInstance().getFile(message.fileId);
        return f == null ? null : f.localPath;
    }

    /** The size of the message's file, as the server holds it, in bytes. */
    public long getFileSize() {
        String path = getLocalFilePath();
        return path == null ? 0 : new java.io.File(path).length();
    }

    /** Replies in the thread of this message. */
    public long getTotalCommentsCount() {
        long n = 0;
        for (ChatServer.Message m : ChatServer.getInstance().messages(message.conversation)) {
            if (message.id.equals(m.threadId) && !m.deleted) {
                n++;
            }
        }
        return n;
    }

    /** Who put an emoji on the message (jids, in the order they reacted). */
    @NonNull
    public java.util.List<String> getEmojiReactors(@NonNull String emoji) {
        synchronized (ChatServer.getInstance()) {
            java.util.Set<String> jids = message.reactions.get(emoji);
            return jids == null ? new java.util.ArrayList<String>() : new java.util.ArrayList<>(jids);
        }
    }

    /** The reactions on the message: each emoji, how many used it, in the order first used. */
    @NonNull
    public com.belrozo.videobox.ptapp.IMProtos.EmojiCountMap getEmojiCountMap() {
        com.belrozo.videobox.ptapp.IMProtos.EmojiCountMap.Builder b = com.belrozo.videobox.ptapp.IMProtos.EmojiCountMap.newBuilder();
        synchronized (ChatServer.getInstance()) {
            long order = message.time;
            for (java.util.Map.Entry<String, java.util.Set<String>> e : message.reactions.entrySet()) {
                b.addEmojiCounts(com.belrozo.videobox.ptapp.IMProtos.EmojiCountMap.EmojiCount.newBuilder()
                        .setEmoji(e.getKey()).setCount(e.getValue().size()).setTime(order++));
            }
        }
        return b.build();
    }
}
