/*
 * Shows one chat session's top-level messages, read from the chat engine, in a list anchored to
 * the bottom. setSession must run first: it stores the session id, group flag and contact that
 * toItem uses, and it creates the ChatMessageAdapter. Every loading method returns without effect
 * while there is no adapter or session. loadAllMessages rebuilds the list, onMessageUpdated
 * applies one change, and setNewMarkForUnread places the unread mark. loadAllMessages and
 * onMessageUpdated then rebind the whole list and jump to the last row.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.IMAddrBookItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation: the session's messages, oldest at the top, in a ChatMessageAdapter; replies
 * stay in their threads (the root shows their count). The chat fragment loads it and tells it
 * what the engine reports.
 */
public class MMThreadsRecyclerView extends RecyclerView {

    /** What the conversation and the thread lists report to their screen. */
    public interface MessageActionListener extends AbsMessageView.MessageActionListener {
        void onLoadMoreClicked();

        void onItemBound(@NonNull MMMessageItem message);

        void onMessageBound(@NonNull MMMessageItem message);

        void onClickAddReply(@NonNull MMMessageItem message);

        void onClickMoreReply(@NonNull MMMessageItem message);

        void onClickSayHi();
    }

    @Nullable
    private ChatMessageAdapter adapter;
    @Nullable
    private String sessionId;
    private boolean isGroup;
    @Nullable
    private IMAddrBookItem contact;

    public MMThreadsRecyclerView(@NonNull Context context) {
        super(context);
        init();
    }

    public MMThreadsRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        // Stacking from the end keeps a short conversation against the bottom edge instead of the
        // top.
        lm.setStackFromEnd(true);
        setLayoutManager(lm);
        // With no item animator, inserts and full rebinds appear at once, without animated moves.
        setItemAnimator(null);
    }

    public void setSession(@NonNull String sessionId, boolean isGroup, @Nullable IMAddrBookItem contact,
                           @Nullable MessageActionListener listener) {
        this.sessionId = sessionId;
        this.isGroup = isGroup;
        this.contact = contact;
        // Each call builds a fresh adapter, so switching sessions drops the old rows, and the
        // loading methods must be called again afterwards.
        adapter = new ChatMessageAdapter(getContext(), sessionId);
        adapter.setSession(sessionId, isGroup, contact);
        adapter.setListener(listener);
        adapter.setStatsHelper(new com.belrozo.videobox.util.MessageHelper(sessionId));
        adapter.setShowFte(!isGroup);
        adapter.setAtBottom(true);
        setAdapter(adapter);
    }

    @Nullable
    public ChatMessageAdapter getChatAdapter() {
        return adapter;
    }

    /** Loads the whole conversation from the engine: the top-level messages, oldest first. */
    public void loadAllMessages() {
        ZoomChatSession session = getSession();
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (adapter == null || session == null || messenger == null) {
            return;
        }
        adapter.clearMessages();
        List<MMMessageItem> items = new ArrayList<>();
        int count = session.getMessageCount();
        for (int i = 0; i < count; i++) {
            MMMessageItem item = toItem(session.getMessageAt(i), messenger);
            // Replies (comments) are left out, since they stay inside their thread, and a null
            // result from the converter is skipped.
            if (item != null && !item.isComment) {
                items.add(item);
            }
        }
        adapter.addMessages(items, 2);
        // "Say hi" closes a 1:1 chat the user has not written in yet (an empty one shows its first-time view).
        boolean written = isGroup;
        // In a group, written starts true, so the loop cannot change it. In a 1:1 chat, one own
        // message is enough to turn say-hi off.
        for (MMMessageItem item : items) {
            written |= item.sentBySelf;
        }
        if (written) {
            adapter.disableSayHi();
        } else {
            adapter.enableSayHi();
        }
        adapter.notifyDataSetChanged();
        scrollToBottom();
    }

    /** A message came or changed: a reply refreshes its root, anything else is put in place. */
    public void onMessageUpdated(@Nullable String messageId) {
        ZoomChatSession session = getSession();
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (adapter == null || session == null || messenger == null) {
            return;
        }
        ZoomMessage message = session.getMessageById(messageId);
        if (message == null) {
            return;
        }
        // A reply has no row of its own. Its root is rebuilt from the engine so the root row shows
        // the change, and nothing is replaced if the root is not found.
        if (message.isComment()) {
            MMMessageItem root = toItem(session.getMessageById(message.getThreadID()), messenger);
            if (root != null) {
                adapter.replaceMessage(root);
            }
        } else {
            MMMessageItem item = toItem(message, messenger);
            if (item != null) {
                // Other messages are placed by the adapter's sorted insert, and an own message
                // also turns the say-hi prompt off, as in loadAllMessages.
                adapter.insertMessageSorted(item);
                if (item.sentBySelf) {
                    adapter.disableSayHi();
                }
            }
        }
        adapter.notifyDataSetChanged();
        scrollToBottom();
    }

    /** Puts the new-messages mark above the first message of others the user has not read. */
    public void setNewMarkForUnread() {
        ZoomChatSession session = getSession();
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (adapter == null || session == null || messenger == null) {
            return;
        }
        int unread = session.getUnreadMessageCount();
        long markTime = 0;
        // Walks back from the newest message, counting only messages from others, until the unread
        // count is used up; the mark time is one below the stamp of the last one counted. For
        // example, take 2 unread, others' messages at stamps 100 and 120, and an own message at
        // 110. The message at 120 brings unread to 1, 110 is skipped, and 100 brings it to 0, so
        // the mark is 99. If unread is 0, or there are fewer such messages, the mark time stays 0.
        for (int i = session.getMessageCount() - 1; i >= 0 && unread > 0; i--) {
            ZoomMessage m = session.getMessageAt(i);
            if (m != null && !messenger.getMyJid().equals(m.getSenderID()) && --unread == 0) {
                markTime = m.getStamp() - 1;
            }
        }
        adapter.setNewMarkTime(markTime);
    }

    @Nullable
    public MMMessageItem findMessage(@Nullable String messageId) {
        return adapter == null ? null : adapter.findMessageById(messageId);
    }

    /**
     * Does nothing on an empty list, where the last position would be -1.
     */
    public void scrollToBottom() {
        if (adapter != null && adapter.getItemCount() > 0) {
            scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    @Nullable
    private MMMessageItem toItem(@Nullable ZoomMessage message, @NonNull ZoomMessenger messenger) {
        // Relies on setSession having run, since it passes the stored session id, group flag and
        // contact to the converter.
        return MMMessageItem.createFromMessage(message, sessionId, messenger, isGroup, true, getContext(), contact,
                PTApp.getInstance().getZoomFileContentMgr());
    }

    @Nullable
    private ZoomChatSession getSession() {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        return messenger == null || sessionId == null ? null : messenger.getSessionById(sessionId);
    }
}
