/*
 * Shows the waiting-room chat as a list, filling it at construction with every message the
 * conference already holds and then taking new message ids in batches. Incoming ids wait in
 * pendingMessages until a self-rescheduling Runnable on the view's Handler drains them into
 * MessageAdapter every 2000 ms, and the local user's own messages trigger an immediate drain.
 * After a drain, a delayed handler message scrolls toward the end, and users with spoken feedback
 * hear the newest incoming message. Detaching from the window cancels both the scroll message and
 * the drain cycle.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.dataregion.MeetingUtils;
import com.belrozo.videobox.util.ChatTextHelper;
import com.belrozo.videobox.view.mm.MessageBackgroundDrawable;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.androidlib.widget.ZMTextView;
import us.zoom.videomeetings.R;

public class ConfChatListViewForWaitingRoom extends ListView {
    private static final int MSG_SCROLL_BOTTOM = 1;
    private static final int SCROLL_DELAY = 2000;
    @NonNull
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case ConfChatListViewForWaitingRoom.MSG_SCROLL_BOTTOM:
                    ConfChatListViewForWaitingRoom.this.scrollToBottom(false);
                    return;
                default:
                    return;
            }
        }
    };
    MessageAdapter adapter;
    @NonNull
    List<String> pendingMessages = new ArrayList();
    @Nullable
    Runnable scrollTask;
    /**
     * Set back to true after history loads and after each non-empty drain; refreshAndScroll jumps
     * to the end only while it is true.
     */
    boolean autoScrollEnabled = true;

    public ConfChatListViewForWaitingRoom(Context context) {
        super(context);
        init();
    }

    public ConfChatListViewForWaitingRoom(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ConfChatListViewForWaitingRoom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor runs this: the adapter is installed before loadHistory fills it, so the
     * final notifyDataSetChanged there reaches the list.
     */
    private void init() {
        this.adapter = new MessageAdapter(getContext());
        setAdapter(this.adapter);
        loadHistory();
    }

    /**
     * Checks whether senderId is the local user; if the conference status object is null, the
     * message is treated as someone else's. The result is always true.
     */
    public final boolean addPendingMessage(String msg, long senderId) {
        boolean isMyself = false;
        CmmConfStatus status = ConfMgr.getInstance().getConfStatusObj();
        if (status != null && status.isMyself(senderId)) {
            isMyself = true;
        }
        queueMessage(msg, isMyself);
        return true;
    }

    public final void refreshAndScroll() {
        this.adapter.notifyDataSetChanged();
        if (this.autoScrollEnabled) {
            scrollToBottom(true);
        }
    }

    /**
     * With force the list jumps straight to the last row. Otherwise it smooth-scrolls only when
     * the last visible row is fewer than 5 rows from the end: with 20 rows (target 19) and last
     * visible 16, 19-16=3 scrolls; with last visible 10, 9 does nothing. On an empty list
     * targetPos is -1.
     */
    public final void scrollToBottom(boolean force) {
        int selectedPos = getLastVisiblePosition();
        int targetPos = getCount() - 1;
        if (force) {
            setSelection(targetPos);
        } else if (targetPos - selectedPos < 5) {
            smoothScrollToPosition(targetPos);
        }
    }

    public final void disableAutoScroll() {
        this.autoScrollEnabled = false;
    }

    /**
     * Walks the conference manager's messages in index order and appends each non-null one by its
     * id; ids that yield no item are skipped inside loadMessage.
     */
    private void loadHistory() {
        ConfMgr mgr = ConfMgr.getInstance();
        int msgCount = mgr.getChatMessageCount();
        if (msgCount > 0) {
            for (int i = 0; i < msgCount; i++) {
                ConfAppProtos.ChatMessage message = mgr.getChatMessageAt(i);
                if (message != null) {
                    loadMessage(message.getId());
                }
            }
        }
        this.adapter.notifyDataSetChanged();
        this.autoScrollEnabled = true;
    }

    @Nullable
    private ChatMessageItem loadMessage(String messageId) {
        // A null result means no item could be built; the adapter is left unchanged and null is
        // returned.
        ChatMessageItem messageItem = ChatMessageItem.fromMessageId(messageId, true);
        if (messageItem == null) {
            return null;
        }
        this.adapter.addMessage(messageItem);
        return messageItem;
    }

    // Own messages are flushed at once; others wait for the periodic flush.
    private void queueMessage(String msg, boolean isSelf) {
        this.pendingMessages.add(msg);
        // The first queued message creates the task and posts it at once; from then on the task
        // reposts itself.
        if (this.scrollTask == null) {
            this.scrollTask = new Runnable() {
                @Override
                public final void run() {
                    ConfChatListViewForWaitingRoom.this.flushPendingMessages();
                }
            };
            this.handler.post(this.scrollTask);
        } else if (isSelf) {
            // The pending run is cancelled and the drain runs synchronously, so the own message
            // appears now; the 2000 ms cycle then restarts from this point instead of running
            // twice.
            this.handler.removeCallbacks(this.scrollTask);
            this.scrollTask.run();
            this.handler.postDelayed(this.scrollTask, 2000);
        }
    }

    private static boolean isChatEnabled() {
        return false;
    }

    // Adds the queued messages, announces the latest incoming one and reschedules itself.
    private void flushPendingMessages() {
        ChatMessageItem newMessage = null;
        // newMessage ends up as the last loaded item that is not self-sent, so each batch makes at
        // most one announcement.
        if (!this.pendingMessages.isEmpty()) {
            for (String msg : this.pendingMessages) {
                ChatMessageItem messageItem = loadMessage(msg);
                if (!(messageItem == null || messageItem.selfSend)) {
                    newMessage = messageItem;
                }
            }
            if (newMessage != null && ZmAccessibilityUtils.isSpokenFeedbackEnabled(getContext())) {
                ZmAccessibilityUtils.announceForAccessibilityCompat(this, ConfActivityNormal.getConfChatAccessibilityDescription(getContext(), newMessage), true);
            }
            // A scroll is scheduled only when the last queued id is now the final adapter row. Any
            // earlier pending scroll message is replaced, so rapid batches yield a single scroll
            // 200 ms after the last one.
            if (this.adapter.isLastMessage((String) this.pendingMessages.get(this.pendingMessages.size() - 1))) {
                if (this.handler.hasMessages(1)) {
                    this.handler.removeMessages(1);
                }
                this.handler.sendEmptyMessageDelayed(1, 200);
            }
            this.adapter.notifyDataSetChanged();
            this.autoScrollEnabled = true;
        }
        // The list is cleared even when it was empty; the task is then posted again unless detach
        // has set it to null.
        this.pendingMessages.clear();
        if (this.scrollTask != null) {
            this.handler.postDelayed(this.scrollTask, 2000);
        }
    }

    private void scheduleScroll() {
        if (this.handler.hasMessages(1)) {
            this.handler.removeMessages(1);
        }
        this.handler.sendEmptyMessageDelayed(1, 200);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The last visible row is read before the layout pass, because the pass may change it.
        int pos = getLastVisiblePosition();
        super.onLayout(changed, l, t, r, b);
        // On a size change, such as the keyboard resizing the window, the row that was last
        // visible is selected again on the next frame, so the reader keeps their place.
        if (changed && pos >= 0) {
            final int lastVisible = pos;
            post(new Runnable() {
                @Override
                public final void run() {
                    ConfChatListViewForWaitingRoom.this.setSelection(lastVisible);
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Both kinds of pending work are cancelled. Setting scrollTask to null also stops
        // flushPendingMessages from reposting itself, and a later queued message starts a new
        // cycle.
        this.handler.removeMessages(1);
        if (this.scrollTask != null) {
            this.handler.removeCallbacks(this.scrollTask);
            this.scrollTask = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Holds the ChatMessageItem rows in display order; the outer view only ever appends to it.
     */
    static final class MessageAdapter extends BaseAdapter {
        private Context context;
        @NonNull
        private List<ChatMessageItem> messages = new ArrayList();

        MessageAdapter(Context ctx) {
            this.context = ctx;
        }

        /**
         * True only if the first row with a matching id is the last row. With three rows, an id at
         * index 2 gives true and one at index 1 gives false; an unknown or null id gives false.
         */
        public final boolean isLastMessage(@Nullable String messageId) {
            if (messageId == null) {
                return false;
            }
            boolean z = false;
            int i = 0;
            while (i < this.messages.size()) {
                if (TextUtils.equals(messageId, ((ChatMessageItem) this.messages.get(i)).messageId)) {
                    if (i == this.messages.size() - 1) {
                        z = true;
                    }
                    return z;
                }
                i++;
            }
            return false;
        }

        public final void addMessage(@Nullable ChatMessageItem messageItem) {
            if (messageItem != null) {
                this.messages.add(messageItem);
            }
        }

        private void prependMessage(@Nullable ChatMessageItem chatMessageItem) {
            if (chatMessageItem != null) {
                this.messages.add(0, chatMessageItem);
            }
        }

        @Override
        @Nullable
        public final View getView(int postion, @Nullable View convertView, ViewGroup parent) {
            String TAG = "message";
            int layout = R.layout.zm_webinar_chat_from;
            final ChatMessageItem msgItem;
            // A recycled view is reused only if it carries the "message" tag; otherwise a fresh
            // one is inflated and tagged.
            if (convertView == null || !TAG.equals(convertView.getTag())) {
                convertView = LayoutInflater.from(this.context).inflate(layout, parent, false);
                convertView.setTag(TAG);
            }
            msgItem = (ChatMessageItem) getItem(postion);
            if (msgItem != null) {
                TextView head = (TextView) convertView.findViewById(R.id.txtMsgLabel);
                TextView pvtTxt = (TextView) convertView.findViewById(R.id.txtPrivateStatus);
                TextView txtMsg = (TextView) convertView.findViewById(R.id.txtMsgValue);
                View subMsgContainer = convertView.findViewById(R.id.txtMsgContainer);
                View container = convertView.findViewById(R.id.layoutMsgHead);
                // Own messages get the "me" label, and every other sender gets the host title.
                if (MeetingUtils.isMyselfById(msgItem.senderId)) {
                    head.setText((int) R.string.zm_webinar_txt_me);
                } else {
                    head.setText(this.context.getString(R.string.zm_lbl_waiting_room_chat_title_host));
                }
                // Consecutive rows with the same type, sender and receiver form a group: the
                // header is hidden (GONE) and the bubble uses its continuation background. The
                // first row, or any change in those fields, starts a new group with a visible
                // header.
                if (postion > 0) {
                    ChatMessageItem prevMsg = (ChatMessageItem) getItem(postion - 1);
                    if (prevMsg.msgType == msgItem.msgType && prevMsg.receiverId == msgItem.receiverId && prevMsg.senderId == msgItem.senderId) {
                        container.setVisibility(8);
                        subMsgContainer.setBackground(new MessageBackgroundDrawable(this.context, 0, true, true));
                    } else {
                        container.setVisibility(0);
                        subMsgContainer.setBackground(new MessageBackgroundDrawable(this.context, 0, false, true));
                    }
                } else {
                    container.setVisibility(0);
                    subMsgContainer.setBackground(new MessageBackgroundDrawable(this.context, 0, false, true));
                }
                // The private-status label is visible only for msgType 3 and gone otherwise.
                pvtTxt.setVisibility(msgItem.msgType == 3 ? 0 : 8);
                txtMsg.setMovementMethod(ZMTextView.LocalLinkMovementMethod.getInstance());
                txtMsg.setText(msgItem.content);
                // The text is set before processText runs, so the helper works on the final
                // content; link taps go through the local movement method set above.
                ChatTextHelper.processText(txtMsg);
            }
            return convertView;
        }

        @Override
        public final int getCount() {
            return this.messages.size();
        }

        @Override
        @Nullable
        public final Object getItem(int postion) {
            return this.messages.get(postion);
        }

        @Override
        public final long getItemId(int postion) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public final int getViewTypeCount() {
            return 2;
        }

        /**
         * Self-sent rows are type 0 and all others, including null items, are type 1, matching the
         * count of 2. Both types use the same layout, so the tag check in getView is what decides
         * reuse.
         */
        @Override
        public final int getItemViewType(int position) {
            ChatMessageItem msgItem = (ChatMessageItem) getItem(position);
            return (msgItem == null || !msgItem.selfSend) ? 1 : 0;
        }
    }
}
