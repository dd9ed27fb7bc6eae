/*
 * Keeps one adapter list of rows for the chat partner in userId. loadMessagesForUser rebuilds the
 * list from every message ConfMgr holds. addPendingMessage only queues IDs, and a main-thread
 * Handler flushes the queue later. Both paths filter with belongsToChat, and the flush also skips
 * IDs already shown. The timer is cancelled on detach, reposted on attach while IDs wait, and
 * dropped by a reload along with the queue.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.ConfMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * The message list of the in-meeting chat with one participant (or with everyone, user 0).
 * Messages that arrive while it is shown are collected and added in batches every 2 seconds.
 */
public class ConfChatListViewOld extends ListView {

    private static final long BATCH_DELAY_MS = 2000;

    private final ChatAdapter adapter = new ChatAdapter();
    /**
     * IDs queued since the last flush; addPendingMessage rejects duplicates and null.
     */
    private final List<String> pendingIds = new ArrayList<>();
    /**
     * The main looper runs the flush on the UI thread, where the adapter and the list are changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long userId;
    private final Runnable flushPending = new Runnable() {
        @Override
        public void run() {
            flushPendingMessages();
        }
    };

    public ConfChatListViewOld(Context context) {
        super(context);
        init();
    }

    public ConfChatListViewOld(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ConfChatListViewOld(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setAdapter(adapter);
        setTranscriptMode(TRANSCRIPT_MODE_NORMAL);
    }

    /** Shows the messages this user exchanged with userId (0: every message this user can see). */
    public void loadMessagesForUser(long userId) {
        this.userId = userId;
        // The reload reads every message, so the queue and its timer are dropped first.
        pendingIds.clear();
        handler.removeCallbacks(flushPending);
        adapter.items.clear();
        ConfMgr confMgr = ConfMgr.getInstance();
        int count = confMgr.getChatMessageCount();
        for (int i = 0; i < count; i++) {
            ConfAppProtos.ChatMessage message = confMgr.getChatMessageAt(i);
            if (message == null) {
                continue;
            }
            ChatMessageItem item = ChatMessageItem.fromMessageId(message.getId(), true);
            if (item != null && belongsToChat(item)) {
                adapter.items.add(item);
            }
        }
        adapter.notifyDataSetChanged();
        // force is true, so the list jumps to the newest message after a reload.
        scrollToBottom(true);
    }

    /** A new message; shown with the next batch. */
    public void addPendingMessage(String messageId, long senderId) {
        if (messageId == null || pendingIds.contains(messageId)) {
            return;
        }
        pendingIds.add(messageId);
        // Only the first ID in an empty queue posts the timer, so a burst is flushed once, 2 s
        // after its first message. IDs at 0 s, 0.5 s and 1.5 s all appear at 2 s.
        if (pendingIds.size() == 1) {
            handler.postDelayed(flushPending, BATCH_DELAY_MS);
        }
    }

    private void flushPendingMessages() {
        if (pendingIds.isEmpty()) {
            return;
        }
        for (String id : pendingIds) {
            ChatMessageItem item = ChatMessageItem.fromMessageId(id, true);
            // contains keeps a message already in the list from being added twice. It scans the
            // whole list for each queued ID.
            if (item != null && belongsToChat(item) && !contains(id)) {
                adapter.items.add(item);
            }
        }
        pendingIds.clear();
        adapter.notifyDataSetChanged();
        // Passing false scrolls only when the user was already near the bottom.
        scrollToBottom(false);
    }

    private boolean contains(String messageId) {
        for (ChatMessageItem item : adapter.items) {
            if (messageId.equals(item.messageId)) {
                return true;
            }
        }
        return false;
    }

    private boolean belongsToChat(@NonNull ChatMessageItem item) {
        if (userId == 0) {
            return true;
        }
        return item.senderId == userId || item.receiverId == userId;
    }

    public void scrollToBottom(boolean force) {
        int count = adapter.getCount();
        if (count == 0) {
            return;
        }
        // Near the bottom means the last visible row is one of the last two. With 10 rows,
        // position 8 or 9 jumps to row 9, while 7 leaves the list where it is.
        if (force || getLastVisiblePosition() >= count - 2) {
            setSelection(count - 1);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching removed the timer, and addPendingMessage reposts only when the queue goes from
        // empty to one ID. Without this repost, a queue left on detach would not be flushed.
        if (!pendingIds.isEmpty()) {
            handler.postDelayed(flushPending, BATCH_DELAY_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the timer so that the flush does not run while the view is detached.
        handler.removeCallbacks(flushPending);
        super.onDetachedFromWindow();
    }

    private static final class ChatAdapter extends BaseAdapter {
        final List<ChatMessageItem> items = new ArrayList<>();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types let ListView keep public and private rows apart when it recycles
            // them.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // chatType 0 is a public row; any other value is private.
            return items.get(position).chatType == 0 ? 0 : 1;
        }

        @Override
        public View getView(int position, @Nullable View convertView, ViewGroup parent) {
            ChatMessageItem item = items.get(position);
            ConfChatItemView view;
            if (item.chatType == 0) {
                // convertView is reused only when it is the matching subclass; otherwise a new row
                // is built.
                view = convertView instanceof ConfChatItemView.ConfChatPublicItemView
                        ? (ConfChatItemView) convertView : new ConfChatItemView.ConfChatPublicItemView(parent.getContext());
            } else {
                view = convertView instanceof ConfChatItemView.ConfChatPrivateItemView
                        ? (ConfChatItemView) convertView : new ConfChatItemView.ConfChatPrivateItemView(parent.getContext());
            }
            view.setChatItem(item);
            return view;
        }
    }
}
