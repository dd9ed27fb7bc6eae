/*
 * Adapts one thread's messages into RecyclerView rows. The rows are a root message, a separator
 * and an optional load-more or reply item, then the replies with time headers, an optional
 * new-messages mark and a footer, and last the comments that failed to send. Callers change the
 * raw messages list and the flags through the package-private methods, but displayItems is rebuilt
 * only when notifyDataSetChanged fires the observer registered in the constructor. That observer
 * refreshes the cache of failed comments, rebuilds the rows from rootMessage and messages, then
 * appends the cached comments. Position, view type, stable id and binding all read displayItems,
 * while most lookups and removals act on messages.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.MMFileContentMgr;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.IMAddrBookItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

public final class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Added to the type code of thread items in getItemViewType and subtracted again in
     * onCreateViewHolder, so values at or above it select a thread view; type codes of normal
     * messages must stay below it.
     */
    public static final int VIEW_TYPE_OFFSET = 10000;

    private Context context;
    /**
     * Raw reply messages, kept in ascending time order by addMessages and updateMessage;
     * rebuildDisplayItems turns them into rows.
     */
    private List<MMMessageItem> messages = new ArrayList<>();
    /**
     * Rows actually shown, including synthetic header, separator, mark and footer items; cleared
     * and refilled on every data-set change, so direct edits last only until the next
     * notifyDataSetChanged.
     */
    private List<MMMessageItem> displayItems = new ArrayList<>();
    
    @Nullable
    private MMMessageItem rootMessage;
    @Nullable
    private MMMessageItem newMarkMessage;
    
    /**
     * While false, rebuildDisplayItems adds a load-more or reply item below the separator;
     * clearMessages resets it to false.
     */
    private boolean allLoaded = false;
    private String sessionId;
    private IMAddrBookItem contactItem;
    private boolean isGroupSession;
    /**
     * Cache of this thread's failed-to-send comments keyed by message id; rebuildDisplayItems
     * skips these ids in messages and appendSortedComments adds them at the end instead.
     */
    private Map<String, MMMessageItem> commentMessages = new HashMap<>();
    private String threadId;
    private MMThreadsRecyclerView.MessageActionListener listener;
    /**
     * Chooses between the reply footer item and the load-more item shown while not all messages
     * are loaded.
     */
    private boolean replyMode;
    
    @Nullable
    private MMMessageItem focusMessage;
    
    /**
     * Read only in rebuildDisplayItems, so showFooter and hideFooter take effect on the next
     * data-set change.
     */
    private boolean showFooter = false;
    
    /**
     * Attached only to views of type 53 in onCreateViewHolder; it reads listener at click time, so
     * a listener set later is still reached.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            if (listener != null) {
                listener.onLoadMoreClicked();
            }
        }
    };

    CommentAdapter(@NonNull Context context) {
        this.context = context;
        // Stable ids come from getItemId, which hashes each row's messageId.
        setHasStableIds(true);
        // Only onChanged is overridden, so the rebuild runs on notifyDataSetChanged and not on
        // item-range notifications. The order matters: rebuildDisplayItems clears displayItems and
        // skips ids already cached, so the cache is refreshed first and the comments appended
        // last.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public final void onChanged() {
                loadCommentMessages();
                rebuildDisplayItems();
                appendSortedComments();
            }
        });
    }

    /**
     * 设置会话信息
     */
    public final void setSessionInfo(@NonNull String sessionId, IMAddrBookItem contactItem,
                                    boolean isGroupSession, @NonNull String threadId) {
        // Only stores the values; they are read when failed comments are loaded and rows rebuilt,
        // so this must be called before the first notifyDataSetChanged.
        this.sessionId = sessionId;
        this.contactItem = contactItem;
        this.isGroupSession = isGroupSession;
        this.threadId = threadId;
    }

    /**
     * 设置根消息
     */
    public final void setRootMessage(MMMessageItem rootMessage) {
        // Applies the root rewrites right away but does not notify, so the rows change only on the
        // next data-set change.
        this.rootMessage = rootMessage;
        updateRootMessageState();
    }

    /**
     * 标记所有消息已加载
     */
    public final void markAllLoaded() {
        this.allLoaded = true;
    }

    /**
     * 获取是否所有消息已加载
     */
    public final boolean getAllLoaded() {
        return allLoaded;
    }

    public final void setReplyMode(boolean replyMode) {
        this.replyMode = replyMode;
    }

    /**
     * 标记根消息状态
     */
    final void markRootPending() {
        // No effect when no root is set; the type code set here replaces whatever
        // updateRootMessageState chose.
        if (rootMessage != null) {
            rootMessage.isRootPending = true;
            rootMessage.messageType = 48;
        }
    }

    /**
     * 更新根消息状态
     */
    private void updateRootMessageState() {
        // Runs on every setRootMessage and on updateMessage for the root's id. No target code
        // below is also a source code, so running it again leaves the type of an already rewritten
        // item unchanged.
        if (rootMessage == null) {
            return;
        }
        // These thread summary fields are reset on every call, whatever the type.
        rootMessage.threadState = 2;
        rootMessage.lastReplyTime = 0;
        rootMessage.replyPreview = null;
        // Each block maps one type code to its paired code (for example 1 becomes 0 and 45 becomes
        // 46) and labels the sender with the zm_lbl_content_you string; unlisted types keep their
        // code. Only the blocks for 3 and 56 also set sentBySelf, and at most one block fires.
        if (rootMessage.messageType == 1) {
            rootMessage.messageType = 0;
            // Without a context the type code still changes, but senderName and showSelfName are
            // left as they were.
            if (context != null) {
                rootMessage.senderName = context.getString(R.string.zm_lbl_content_you);
                rootMessage.showSelfName = true;
            }
        }
        if (rootMessage.messageType == 3) {
            rootMessage.messageType = 2;
            rootMessage.sentBySelf = true;
            if (context != null) {
                rootMessage.senderName = context.getString(R.string.zm_lbl_content_you);
                rootMessage.showSelfName = true;
            }
        }
        if (rootMessage.messageType == 56) {
            rootMessage.messageType = 57;
            rootMessage.sentBySelf = true;
            if (context != null) {
                rootMessage.senderName = context.getString(R.string.zm_lbl_content_you);
                rootMessage.showSelfName = true;
            }
        }
        if (rootMessage.messageType == 5) {
            rootMessage.messageType = 4;
            if (context != null) {
                rootMessage.senderName = context.getString(R.string.zm_lbl_content_you);
                rootMessage.showSelfName = true;
            }
        }
        if (rootMessage.messageType == 7) {
            rootMessage.messageType = 6;
            if (context != null) {
                rootMessage.senderName = context.getString(R.string.zm_lbl_content_you);
                rootMessage.showSelfName = true;
            }
        }
        if (rootMessage.messageType == 11) {
            rootMessage.messageType = 10;
            if (context != null) {
                rootMessage.senderName = context.getString(R.string.zm_lbl_content_you);
                rootMessage.showSelfName = true;
            }
        }
        if (rootMessage.messageType == 28) {
            rootMessage.messageType = 27;
            if (context != null) {
                rootMessage.senderName = context.getString(R.string.zm_lbl_content_you);
                rootMessage.showSelfName = true;
            }
        }
        if (rootMessage.messageType == 32) {
            rootMessage.messageType = 33;
            if (context != null) {
                rootMessage.senderName = context.getString(R.string.zm_lbl_content_you);
                rootMessage.showSelfName = true;
            }
        }
        if (rootMessage.messageType == 34) {
            rootMessage.messageType = 35;
            if (context != null) {
                rootMessage.senderName = context.getString(R.string.zm_lbl_content_you);
                rootMessage.showSelfName = true;
            }
        }
        if (rootMessage.messageType == 38) {
            rootMessage.messageType = 37;
            if (context != null) {
                rootMessage.senderName = context.getString(R.string.zm_lbl_content_you);
                rootMessage.showSelfName = true;
            }
        }
        if (rootMessage.messageType == 45) {
            rootMessage.messageType = 46;
            if (context != null) {
                rootMessage.senderName = context.getString(R.string.zm_lbl_content_you);
                rootMessage.showSelfName = true;
            }
        }
        // Every root is marked as the thread root whatever its type, and its star flag is then
        // refreshed.
        rootMessage.isThreadRoot = true;
        updateStarState();
    }

    /**
     * 更新根消息星标状态
     */
    private void updateStarState() {
        // Skips silently when there is no root, session id or messenger; the star is looked up by
        // the root's messageTime, not its id.
        if (rootMessage != null && sessionId != null) {
            ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
            if (zoomMessenger != null) {
                rootMessage.isStarred = zoomMessenger.isStarMessage(sessionId, rootMessage.messageTime);
            }
        }
    }

    /**
     * 复制所有消息
     */
    final List<MMMessageItem> copyMessages() {
        // Returns a snapshot; edits to it do not change the adapter's list.
        return new ArrayList<>(messages);
    }

    /**
     * 移除指定消息
     */
    final void removeMessages(Set<String> messageIds) {
        // Removes only from messages; the rows update on the next data-set change.
        if (ZmCollectionsUtils.isCollectionEmpty(messageIds)) {
            return;
        }
        Iterator it = messages.iterator();
        while (it.hasNext()) {
            if (messageIds.contains(((MMMessageItem) it.next()).messageId)) {
                it.remove();
            }
        }
    }

    /**
     * 获取消息数量
     */
    final int getMessageCount() {
        return messages.size();
    }

    /**
     * 设置新标记时间
     */
    final void setNewMarkTime(long timestamp) {
        // A timestamp of 0 clears the mark; any other value builds a type 49 item whose
        // messageTime is the threshold used by rebuildDisplayItems and isAfterNewMark.
        if (timestamp == 0) {
            newMarkMessage = null;
        } else {
            MMMessageItem item = new MMMessageItem();
            item.messageId = "MSGID_NEW_comment_MARK_ID";
            item.serverSideTime = timestamp;
            item.messageTime = timestamp;
            item.displayTime = timestamp;
            item.messageType = 49;
            newMarkMessage = item;
        }
        // Notifies so the observer rebuilds the rows with or without the mark.
        notifyDataSetChanged();
    }

    /**
     * 设置焦点消息
     */
    final void setFocusMessage(MMMessageItem focusMessage) {
        this.focusMessage = focusMessage;
    }

    /**
     * 查找指定位置可见的显示项
     */
    private MMMessageItem findVisibleItemAt(int startIndex) {
        // Index -1, an index past the end, or a search that finds nothing falls back to the last
        // raw message; messages must be non-empty on these paths.
        if (startIndex == -1 || startIndex >= displayItems.size()) {
            return messages.get(messages.size() - 1);
        }
        for (int i = startIndex; i < displayItems.size(); i++) {
            MMMessageItem mMMessageItem = (MMMessageItem) displayItems.get(i);
            // Accepts only visible thread items that are neither type 19 headers nor type 36
            // items.
            if (mMMessageItem.isThreadItem && !mMMessageItem.isHidden() && mMMessageItem.messageType != 19 && mMMessageItem.messageType != 36) {
                return mMMessageItem;
            }
        }
        return messages.get(messages.size() - 1);
    }

    /**
     * 获取指定位置的显示项
     */
    @Nullable
    final MMMessageItem getDisplayItemAt(int position) {
        if (displayItems == null) {
            return null;
        }
        // Out-of-range positions, including negatives, give null instead of throwing.
        if (position < 0 || position >= displayItems.size()) {
            return null;
        }
        return displayItems.get(position);
    }

    /**
     * 查找最早的消息
     */
    final MMMessageItem findEarliestMessage() {
        MMMessageItem earliestMessage = null;
        for (MMMessageItem msg : messages) {
            // Thread items are skipped, and ties on serverSideTime go to the smaller messageTime;
            // returns null when messages has no non-thread item.
            if (!msg.isThreadItem) {
                if (earliestMessage == null ||
                    msg.serverSideTime < earliestMessage.serverSideTime ||
                    (msg.serverSideTime == earliestMessage.serverSideTime && msg.messageTime < earliestMessage.messageTime)) {
                    earliestMessage = msg;
                }
            }
        }
        return earliestMessage;
    }

    /**
     * 查找最新的消息
     */
    final MMMessageItem findLatestMessage() {
        MMMessageItem latestMessage = null;
        for (MMMessageItem msg : messages) {
            // Mirror of findEarliestMessage: the later serverSideTime wins, then the later
            // messageTime; null when nothing qualifies.
            if (!msg.isThreadItem) {
                if (latestMessage == null ||
                    msg.serverSideTime > latestMessage.serverSideTime ||
                    (msg.serverSideTime == latestMessage.serverSideTime && msg.messageTime > latestMessage.messageTime)) {
                    latestMessage = msg;
                }
            }
        }
        return latestMessage;
    }

    /**
     * 加载评论消息
     */
    private void loadCommentMessages() {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        // Without a messenger the cache is left untouched.
        if (messenger == null) {
            return;
        }

        List<String> sendFailedMessages = messenger.getSendFailedMessages(sessionId);
        // No failed messages for the session clears the whole cache, so comments that have since
        // been sent drop out on this rebuild.
        if (ZmCollectionsUtils.isCollectionEmpty(sendFailedMessages)) {
            commentMessages.clear();
            return;
        }

        // Removes duplicate ids.
        Set<String> failedSet = new HashSet<>(sendFailedMessages);
        if (ZmCollectionsUtils.isCollectionEmpty(failedSet)) {
            return;
        }

        ZoomChatSession session = messenger.findSessionById(sessionId);
        // Without the session the cache keeps its previous contents.
        if (session == null) {
            return;
        }

        // 移除不再发送失败的消息
        List<String> removeIds = new ArrayList<>(commentMessages.keySet());
        for (String id : removeIds) {
            if (!failedSet.contains(id)) {
                commentMessages.remove(id);
            }
        }

        MMFileContentMgr fileMgr = PTApp.getInstance().getZoomFileContentMgr();
        for (String msgId : failedSet) {
            // Cached ids are not rebuilt. A new id is added only if its message exists, is a
            // comment and belongs to this adapter's threadId. Example: with failed ids a and b, a
            // already cached and b a comment of another thread, the cache holds only a.
            if (!commentMessages.containsKey(msgId)) {
                ZoomMessage zoomMsg = session.getMessageById(msgId);
                if (zoomMsg != null && zoomMsg.isComment() && 
                    TextUtils.equals(zoomMsg.getThreadID(), threadId)) {
                    MMMessageItem item = MMMessageItem.fromZoomMessage(zoomMsg, sessionId, messenger, 
                        isGroupSession, true, context, contactItem, fileMgr);
                    if (item != null) {
                        commentMessages.put(msgId, item);
                    }
                }
            }
        }
    }

    /**
     * 添加排序后的评论消息
     */
    private void appendSortedComments() {
        // Copies the cache values, since a HashMap has no order; they are sorted ascending by
        // serverSideTime and added after every other row, including the footer.
        List<MMMessageItem> sortedComments = new ArrayList<>(commentMessages.values());
        if (ZmCollectionsUtils.isCollectionEmpty(sortedComments)) {
            return;
        }
        Collections.sort(sortedComments, new MessageTimeComparator(this));
        for (MMMessageItem comment : sortedComments) {
            displayItems.add(comment);
        }
    }

    /**
     * 重建显示项列表
     */
    private void rebuildDisplayItems() {
        // Starts from empty every time; every row is rebuilt from rootMessage, messages and the
        // flags.
        displayItems.clear();
        
        // With no root, neither the separator nor the load-more or reply item is added.
        if (rootMessage != null) {
            // 根消息始终显示
            displayItems.add(rootMessage);

            // 添加评论区域分隔
            MMMessageItem separator = new MMMessageItem();
            separator.messageId = "COMMENT_SPLIT_MSGID";
            separator.serverSideTime = rootMessage.messageTime;
            separator.messageTime = rootMessage.messageTime;
            separator.displayTime = rootMessage.messageTime;
            separator.messageType = 47;
            // Marked as a thread item so getItemViewType gives it a code offset by
            // VIEW_TYPE_OFFSET.
            separator.isThreadItem = true;
            displayItems.add(separator);

            // While not all messages are loaded, reply mode adds a footer item at the root's time;
            // otherwise it adds a type 53 item that onCreateViewHolder wires to onLoadMoreClicked.
            if (!allLoaded) {
                if (replyMode) {
                    MMMessageItem replyMarker = MMMessageItem.createFooterItem(rootMessage.messageTime);
                    displayItems.add(replyMarker);
                } else {
                    // "加载更多"按钮
                    MMMessageItem loadMore = new MMMessageItem();
                    loadMore.messageType = 53;
                    displayItems.add(loadMore);
                }
            }
        }

        // If the messenger or session is missing, rebuilding stops after the root rows: no
        // messages, footer or root time header are added, though the observer still appends the
        // cached comments.
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (messenger == null) {
            return;
        }

        ZoomChatSession session = messenger.getSessionById(sessionId);
        if (session == null) {
            return;
        }

        // 标记最新消息
        boolean foundLast = false;
        for (int i = messages.size() - 1; i >= 0; i--) {
            MMMessageItem msg = messages.get(i);
            if (msg != null && msg.canShowStatus()) {
                if (foundLast) {
                    msg.showStatus = false;
                } else {
                    msg.showStatus = true;
                    foundLast = true;
                }
            }
        }

        // 添加评论消息
        boolean needTimeline = newMarkMessage == null;
        for (int i = 0; i < messages.size(); i++) {
            MMMessageItem current = messages.get(i);
            // Failed comments are shown by appendSortedComments instead, so they are skipped here
            // to avoid duplicate rows.
            if (commentMessages.containsKey(current.messageId)) {
                continue;
            }

            if (i != 0) {
                MMMessageItem previous = messages.get(i - 1);
                current.groupedWithPrevious = false;
                // A message joins the previous one only if both have the same sender, the previous
                // is not hidden and neither is marked unread; a standalone message on either side
                // always breaks the group.
                if (TextUtils.equals(previous.senderId, current.senderId) && !previous.isHidden() &&
                    !session.isMessageMarkUnread(current.messageXmppId) &&
                    !session.isMessageMarkUnread(previous.messageXmppId)) {
                    current.groupedWithPrevious = true;
                }
                if (current.isStandalone() || previous.isStandalone()) {
                    current.groupedWithPrevious = false;
                }
            } else {
                current.groupedWithPrevious = false;
            }

            // 处理新消息标记
            if (!needTimeline && current.messageTime > newMarkMessage.messageTime) {
                if (i != 0 || !allLoaded) {
                    displayItems.add(newMarkMessage);
                    MMMessageItem markItem = new MMMessageItem();
                    markItem.sessionId = sessionId;
                    markItem.serverSideTime = current.messageTime;
                    markItem.messageTime = current.messageTime;
                    markItem.displayTime = current.messageTime;
                    markItem.messageType = 19;
                    markItem.messageId = "time" + current.messageTime;
                    current.groupedWithPrevious = false;
                    displayItems.add(markItem);
                }
                needTimeline = true;
            }

            // 添加时间标签
            MMMessageItem lastTimeHeader = null;
            if (displayItems.size() > 0) {
                int headerIndex = findLastTimeHeaderIndex();
                if (headerIndex >= 0) {
                    lastTimeHeader = displayItems.get(headerIndex);
                }
            }

            // A messageTime of 0 falls back to serverSideTime.
            long actualTime = current.messageTime == 0 ? current.serverSideTime : current.messageTime;
            // A new header is needed when there is none yet, the gap exceeds 300000 ms, or the
            // message is more than 999 ms older than the header. Example: with a header at
            // 1000000, a message at 1250000 keeps it; one at 1400000 or 998000 starts a new
            // header.
            if (lastTimeHeader == null || 
                actualTime - lastTimeHeader.messageTime > 300000L || 
                actualTime + 999 < lastTimeHeader.messageTime) {
                MMMessageItem timeHeader = new MMMessageItem();
                timeHeader.sessionId = sessionId;
                timeHeader.serverSideTime = actualTime;
                timeHeader.messageType = 19;
                timeHeader.messageTime = actualTime;
                timeHeader.messageId = "time" + actualTime;
                // The header is left out for that id, but grouping is still broken.
                if (!TextUtils.equals(current.messageId, "TIMED_CHAT_MSG_ID")) {
                    displayItems.add(timeHeader);
                }
                current.groupedWithPrevious = false;
            }
            displayItems.add(current);
        }

        // 添加页脚
        if (showFooter && messages.size() > 0) {
            MMMessageItem footer = MMMessageItem.createFooterItem(messages.get(messages.size() - 1).displayTime);
            displayItems.add(footer);
        }

        // 添加根消息的时间标签（需要放在最前面）
        if (rootMessage != null) {
            MMMessageItem rootTimeHeader = new MMMessageItem();
            rootTimeHeader.sessionId = sessionId;
            rootTimeHeader.serverSideTime = rootMessage.messageTime;
            rootTimeHeader.messageTime = rootMessage.messageTime;
            rootTimeHeader.displayTime = rootMessage.messageTime;
            rootTimeHeader.messageType = 19;
            // Its id uses the current clock, while the other headers use the message time.
            rootTimeHeader.messageId = "time" + System.currentTimeMillis();
            displayItems.add(0, rootTimeHeader);
        }
    }

    /**
     * 查找标签指定消息
     */
    public final List<MMMessageItem> findMessagesByTag(String tag) {
        List<MMMessageItem> result = new ArrayList<>();
        // An empty or null tag yields an empty list, never null.
        if (TextUtils.isEmpty(tag)) {
            return result;
        }
        for (int i = 0; i < messages.size(); i++) {
            MMMessageItem msg = messages.get(i);
            if (msg != null && TextUtils.equals(tag, msg.tag)) {
                result.add(msg);
            }
        }
        return result;
    }

    /**
     * 按键值查找消息
     */
    @Nullable
    public final List<MMMessageItem> findMessagesByKey(String key) {
        // Unlike findMessagesByTag, an empty key returns null rather than an empty list.
        if (ZmStringUtils.isEmptyOrNull(key)) {
            return null;
        }
        List<MMMessageItem> result = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            MMMessageItem msg = messages.get(i);
            if (key.equals(msg.lookupKey)) {
                result.add(msg);
            }
        }
        return result;
    }

    /**
     * 根据时间查找指定消息
     */
    @Nullable
    final MMMessageItem findDisplayItemByTime(long timestamp) {
        // The root is checked first. Otherwise the first visible row with that messageTime is
        // returned, which may be a synthetic row sharing the time.
        if (rootMessage != null && timestamp == rootMessage.messageTime) {
            return rootMessage;
        }
        for (int i = 0; i < displayItems.size(); i++) {
            MMMessageItem item = displayItems.get(i);
            if (item.messageTime == timestamp && !item.isHidden()) {
                return item;
            }
        }
        return null;
    }

    /**
     * 查找显示项索引
     */
    final int indexOfDisplayItem(String messageId) {
        // Searches rows, not raw messages, so the index is a RecyclerView position; -1 when the id
        // is null or absent.
        if (messageId == null) {
            return -1;
        }
        for (int i = 0; i < displayItems.size(); i++) {
            MMMessageItem item = displayItems.get(i);
            if (TextUtils.equals(messageId, item.messageId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 查找消息索引
     */
    private int indexOfMessage(String messageId) {
        if (messageId == null) {
            return -1;
        }
        for (int i = 0; i < messages.size(); i++) {
            MMMessageItem item = messages.get(i);
            if (TextUtils.equals(messageId, item.messageId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 根据时间查找显示项索引
     */
    final int indexOfDisplayItemByTime(long timestamp) {
        // Non-positive times give -1; the first row with that time wins, which may be a header
        // placed before its message.
        if (timestamp <= 0) {
            return -1;
        }
        for (int i = 0; i < displayItems.size(); i++) {
            MMMessageItem item = displayItems.get(i);
            if (timestamp == item.messageTime) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 根据ID查找消息
     */
    @Nullable
    final MMMessageItem findMessageById(String messageId) {
        // The root is checked before the raw messages, so it is found even though it is not in
        // messages.
        if (rootMessage != null && TextUtils.equals(messageId, rootMessage.messageId)) {
            return rootMessage;
        }
        for (MMMessageItem msg : messages) {
            if (TextUtils.equals(messageId, msg.messageId)) {
                return msg;
            }
        }
        return null;
    }

    /**
     * 根据时间查找消息
     */
    @Nullable
    final MMMessageItem findMessageByTime(long timestamp) {
        // In the opposite order from findMessageById: raw messages are searched before the root.
        for (MMMessageItem msg : messages) {
            if (timestamp == msg.messageTime) {
                return msg;
            }
        }
        if (rootMessage != null && timestamp == rootMessage.messageTime) {
            return rootMessage;
        }
        return null;
    }

    /**
     * 根据ID移除消息
     */
    @Nullable
    final MMMessageItem removeMessageById(String messageId) {
        // Removes and returns only the first match; null when the id is null or not found.
        if (messageId == null) {
            return null;
        }
        for (int i = 0; i < messages.size(); i++) {
            if (messageId.equals(messages.get(i).messageId)) {
                return messages.remove(i);
            }
        }
        return null;
    }

    /**
     * 移除指定时间之前的消息
     */
    final void removeMessagesBefore(long timestamp) {
        // Only strictly earlier serverSideTime is removed; a message exactly at the timestamp
        // stays.
        Iterator it = messages.iterator();
        while (it.hasNext()) {
            if (((MMMessageItem) it.next()).serverSideTime < timestamp) {
                it.remove();
            }
        }
    }

    /**
     * 清空所有消息
     */
    final void clearMessages() {
        // Also resets allLoaded, so the next rebuild shows the load-more or reply item again when
        // a root is set.
        messages.clear();
        allLoaded = false;
    }

    /**
     * 判断是否没有消息
     */
    final boolean hasNoMessages() {
        return messages.isEmpty();
    }

    /**
     * 设置消息操作监听器
     */
    final void setListener(MMThreadsRecyclerView.MessageActionListener listener) {
        this.listener = listener;
    }

    /**
     * 添加消息并处理时间标签
     */
    private void appendWithTimeHeader(MMMessageItem message) {
        // Same header rule as the loop in rebuildDisplayItems, applied to one appended message.
        MMMessageItem lastTimeHeader = null;
        if (displayItems.size() > 0) {
            int headerIndex = findLastTimeHeaderIndex();
            if (headerIndex >= 0) {
                lastTimeHeader = displayItems.get(headerIndex);
            }
        }

        long actualTime = message.messageTime == 0 ? message.serverSideTime : message.messageTime;
        if (lastTimeHeader == null || 
            actualTime - lastTimeHeader.messageTime > 300000L || 
            actualTime + 999 < lastTimeHeader.messageTime) {
            MMMessageItem timeHeader = new MMMessageItem();
            timeHeader.sessionId = sessionId;
            timeHeader.serverSideTime = actualTime;
            timeHeader.messageType = 19;
            timeHeader.messageTime = actualTime;
            timeHeader.messageId = "time" + actualTime;
            if (!TextUtils.equals(message.messageId, "TIMED_CHAT_MSG_ID")) {
                displayItems.add(timeHeader);
            }
            message.groupedWithPrevious = false;
        }
        displayItems.add(message);
    }

    /**
     * 显示页脚
     */
    final void showFooter() {
        showFooter = true;
    }

    /**
     * 隐藏页脚
     */
    final void hideFooter() {
        showFooter = false;
    }

    /**
     * 添加消息列表
     */
    final void addMessages(List<MMMessageItem> newMessages, int position) {
        if (ZmCollectionsUtils.isCollectionEmpty(newMessages)) {
            return;
        }
        // A batch in descending serverSideTime (first later than last) is reversed in place, which
        // also changes the caller's list. Example: times 30, 20, 10 become 10, 20, 30.
        if (newMessages.size() > 1 && 
            newMessages.get(0).serverSideTime > newMessages.get(newMessages.size() - 1).serverSideTime) {
            Collections.reverse(newMessages);
        }
        // Position 1 prepends the batch, 2 appends it, and any other value adds nothing.
        switch (position) {
            case 1:
                messages.addAll(0, newMessages);
                break;
            case 2:
                messages.addAll(newMessages);
                break;
        }
    }

    /**
     * 查找最后的时间标签索引
     */
    private int findLastTimeHeaderIndex() {
        if (displayItems.size() == 0) {
            return -1;
        }
        
        // getItemCount equals displayItems.size(), so the scan starts at the last row.
        for (int i = getItemCount() - 1; i >= 0; i--) {
            MMMessageItem item = displayItems.get(i);
            if (item.messageType == 19) {
                return i;
            }
        }
        return -1;
    }
    
    final void updateMessage(MMMessageItem message, boolean updateOnly) {
        if (message == null) {
            return;
        }
        // An update for the root replaces it and reapplies the root rewrites; it never enters
        // messages.
        if (rootMessage != null && TextUtils.equals(message.messageId, rootMessage.messageId)) {
            rootMessage = message;
            updateRootMessageState();
            return;
        }
        String msgId = message.messageId;
        int index = -1;
        if (msgId != null) {
            for (int i = 0; i < messages.size(); i++) {
                if (TextUtils.equals(msgId, messages.get(i).messageId)) {
                    index = i;
                    break;
                }
            }
        }
        // An existing id is replaced in place; a new id is inserted only when updateOnly is false.
        if (index >= 0) {
            messages.set(index, message);
        } else if (!updateOnly) {
            index = -1;
            // Inserts before the first message that is later by serverSideTime, then messageTime,
            // keeping ascending order. Example: with times 10, 20, 30, a new 25 goes to index 2,
            // and a new 40 finds no later message and is appended.
            for (int i = 0; i < messages.size(); i++) {
                MMMessageItem current = messages.get(i);
                if (current.serverSideTime > message.serverSideTime || (current.serverSideTime == message.serverSideTime && current.messageTime > message.messageTime)) {
                    index = i;
                    break;
                }
            }
            if (index < 0) {
                messages.add(message);
            } else {
                messages.add(index, message);
            }
        }
    }

    public final int getItemViewType(int position) {
        int viewType = 0;
        // Example: the separator, type 47 and a thread item, reports 10047; a position with no row
        // reports 0.
        MMMessageItem item = getItem(position);
        if (item != null) {
            viewType = item.messageType;
            if (item.isThreadItem) {
                return viewType + VIEW_TYPE_OFFSET;
            }
        }
        return viewType;
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AbsMessageView absMessageView;
        // Thread views are created without setup(); the other views get setup() before use.
        if (viewType >= VIEW_TYPE_OFFSET) {
            absMessageView = MMMessageItem.createThreadView(context, viewType - VIEW_TYPE_OFFSET);
        } else {
            absMessageView = MMMessageItem.createMessageView(context, viewType);
            absMessageView.setup();
        }
        // The whole view of the type 53 row triggers load-more.
        if (viewType == 53) {
            absMessageView.setOnClickListener(clickListener);
        }
        View view = absMessageView;
        // A plain empty View is used when no view is made for the type, so RecyclerView always
        // gets a holder.
        if (absMessageView == null) {
            view = new View(context);
        }
        RecyclerView.ViewHolder viewHolder = new RecyclerView.ViewHolder(view) {
        };
        // One listener receives every callback. It is read at creation time, so views created
        // before setListener keep the earlier value.
        if (absMessageView != null) {
            absMessageView.setOnShowContextMenuListener(listener);
            absMessageView.setOnClickMessageListener(listener);
            absMessageView.setOnClickStatusImageListener(listener);
            absMessageView.setOnClickAvatarListener(listener);
            absMessageView.setOnClickCancelListenter(listener);
            absMessageView.setOnLongClickAvatarListener(listener);
            absMessageView.setOnClickAddonListener(listener);
            absMessageView.setOnClickMeetingNOListener(listener);
            absMessageView.setmOnClickActionListener(listener);
            absMessageView.setmOnClickActionMoreListener(listener);
            absMessageView.setOnClickLinkPreviewListener(listener);
            absMessageView.setmOnClickGiphyBtnListener(listener);
            absMessageView.setmOnClickTemplateActionMoreListener(listener);
            absMessageView.setmOnClickTemplateListener(listener);
            absMessageView.setOnClickReactionLabelListener(listener);
        }
        return viewHolder;
    }

    @Nullable
    public final MMMessageItem getItem(int position) {
        // Bounds are checked against displayItems, so positions refer to rows, not raw messages.
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        return (MMMessageItem) displayItems.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Out-of-range positions give -1, and a row without a messageId falls back to the base id.
        // Otherwise the id is the messageId hash, so a row keeps its id across rebuilds while its
        // messageId stays the same.
        if (position < 0 || position > displayItems.size() - 1) {
            return -1;
        }
        MMMessageItem item = (MMMessageItem) displayItems.get(position);
        if (item == null || item.messageId == null) {
            return super.getItemId(position);
        }
        return (long) item.messageId.hashCode();
    }

    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binding is left to the item; the listener is then told which item was bound.
        MMMessageItem item = getItem(position);
        if (item != null) {
            item.bind(holder);
            if (listener != null) {
                listener.onItemBound(item);
            }
        }
    }

    @Override
    public final int getItemCount() {
        return displayItems.size();
    }

    private boolean hasNewMark() {
        if (newMarkMessage != null) {
            return true;
        }
        return false;
    }

    /**
     * Inclusive: a message exactly at the mark time counts as after it.
     */
    public final boolean isAfterNewMark(long messageTime) {
        if (!hasNewMark()) {
            return false;
        }
        return messageTime >= newMarkMessage.messageTime;
    }
}
