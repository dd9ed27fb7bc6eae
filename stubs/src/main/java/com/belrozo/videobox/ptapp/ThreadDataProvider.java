// Stand-in for the native chat engine's thread data: how threads are ordered and whether a thread
// has replies, from what standin.ChatServer holds.
package com.belrozo.videobox.ptapp;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.mm.ZoomMessage;

import standin.ChatServer;

public class ThreadDataProvider {

    /** Threads are ordered by their time stamp. */
    public int getThreadSortType() {
        return ThreadSortType.SORT_THREAD_BY_TIME_STAMP;
    }

    /** ThrEventOdds: positive when the root message has replies, negative when not. */
    public int threadHasCommentsOdds(@Nullable ZoomMessage root) {
        if (root == null) {
            return ThrEventOdds.THR_EVENT_NOT_SURE;
        }
        return ChatServer.getInstance().hasReplies(root.getMessageID())
                ? ThrEventOdds.THR_EVENT_POSITIVE : ThrEventOdds.THR_EVENT_NEGATIVE;
    }

    /** The server's reactions come with every message here, so the counts are never stale. */
    public boolean isMessageEmojiCountInfoDirty(@Nullable String sessionId, @Nullable String messageId) {
        return false;
    }

    public void syncMessageEmojiCountInfo(@Nullable String sessionId, @Nullable java.util.List<String> messageIds) {
    }

    /** The reactions on a message of a conversation, or null when there is no such message. */
    @Nullable
    public IMProtos.EmojiCountMap getMessageEmojiCountInfo(boolean fromCache, @Nullable String sessionId, @Nullable String messageId) {
        com.belrozo.videobox.ptapp.mm.ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        com.belrozo.videobox.ptapp.mm.ZoomChatSession session = messenger == null ? null : messenger.getSessionById(sessionId);
        ZoomMessage m = session == null ? null : session.getMessageById(messageId);
        return m == null ? null : m.getEmojiCountMap();
    }
}
