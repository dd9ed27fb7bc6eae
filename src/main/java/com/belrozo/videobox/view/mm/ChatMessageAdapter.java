/*
 * Turns a chat session's messages into the rows of a RecyclerView. Callers fill and edit
 * messageList, which is kept oldest first; rebuildItems then flattens it into itemList, adding a
 * header row, time-divider rows, a new-messages mark, a say-hi row and, last of all, the messages
 * that failed to send. The rebuild is not called directly: an AdapterDataObserver registered in
 * the constructor runs refreshFailedMessages on onChanged, so notifyDataSetChanged both rebuilds
 * the rows and redraws them, while onItemRangeChanged only recounts unread and mention totals on
 * rows already built. Failed messages and failed thread comments are held in two maps that are
 * matched against the messenger's failed-send list on each refresh. A view type packs a message
 * type with an offset, so onCreateViewHolder can build the matching message view and attach the
 * shared listener to it.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.feature.chat.ChatActionHelper;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.ThreadDataProvider;
import com.belrozo.videobox.ptapp.mm.BuddyNameUtil;
import com.belrozo.videobox.ptapp.mm.MMFileContentMgr;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.util.MessageHelper;
import com.belrozo.videobox.view.IMAddrBookItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.videomeetings.R;

public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.ChatViewHolder> {
    /**
     * Source messages, oldest first, as insertMessageSorted keeps them. Changing this list does
     * not change the rows on screen until notifyDataSetChanged triggers a rebuild of itemList.
     */
    private List<MMMessageItem> messageList = new ArrayList<>();
    @Nullable
    private MessageHelper statsHelper;
    private String sessionId;
    private boolean isBroadcast;
    /**
     * Rows actually displayed. rebuildItems clears it and fills it again in full, so any row added
     * from outside is lost on the next refresh.
     */
    private List<ListItem> itemList = new ArrayList<>();
    /**
     * When true, rebuildItems appends a say-hi row after the last message, but only if messageList
     * is not empty.
     */
    private boolean showSayHi = false;
    private Context context;
    private boolean hasNewMark;
    /**
     * Synthetic item of type 36 built by setNewMarkTime. Its serverTime is the time after which
     * messages count as new; null means no mark row is drawn.
     */
    private MMMessageItem newMarkMessage;
    /**
     * Read by insertMessageSorted to decide whether a message older than every listed one is kept,
     * and cleared by setAtBottom when it leaves the bottom.
     */
    private boolean atBottom = false;
    /**
     * Placed as the very first row on every rebuild, ahead of all messages and divider rows.
     */
    private MMMessageItem headerMessage;
    private boolean showFte;
    private IMAddrBookItem addrBookItem;
    /**
     * Failed top-level messages keyed by message id. It also holds the parent message of each
     * thread that has failed comments, keyed by the thread id.
     */
    private Map<String, MMMessageItem> failedMessagesById = new HashMap<>();
    /**
     * Failed comments grouped by thread id, then keyed by comment id. A thread id present here
     * tells rebuildItems and addMessageItem that the thread has failed comments.
     */
    private Map<String, Map<String, MMMessageItem>> commentsByThread = new HashMap<>();
    /**
     * Read once from the thread data provider in the constructor and stays 0 if that provider is
     * missing. Value 0 moves all failed messages to the end of the rows; another value keeps
     * threads with failed comments in place, and value 1 also lets insertMessageSorted replace
     * duplicates in place.
     */
    private int threadSortType;

    /**
     * Passed to every message view when its view holder is created, so it must be set before the
     * RecyclerView creates views; a view made earlier keeps the old value.
     */
    MMThreadsRecyclerView.MessageActionListener listener;

    /**
     * Offset for ordinary message rows: view type = TYPE_MESSAGE + messageType, so a time-divider
     * row of type 19 gets view type 10019.
     */
    public static final int TYPE_MESSAGE = 10000;
    /**
     * Fixed view types sit below TYPE_MESSAGE so they never collide with an offset message type.
     */
    public static final int TYPE_MORE_REPLY = 2;
    public static final int TYPE_ADD_REPLY = 3;
    /**
     * Offset for thread reply rows; it is far above TYPE_MESSAGE, which is why
     * createItemViewHolder tests it first.
     */
    public static final int TYPE_THREAD_REPLY = 10000000;

    public ChatMessageAdapter(@NonNull Context context, @NonNull String sessionId) {
        this.context = context;
        this.sessionId = sessionId;
        // Stable ids depend on getItemId, which hashes each row's messageId, so rows keep their
        // views across rebuilds.
        setHasStableIds(true);
        // Hooking the observer to the adapter itself makes every notifyDataSetChanged rebuild
        // itemList, and every notifyItemRangeChanged refresh counts for the rows in that range.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public final void onChanged() {
                refreshFailedMessages();
            }

            @Override
            public final void onItemRangeChanged(int positionStart, int itemCount) {
                updateReadStats(positionStart, itemCount);
            }
        });
        // If the messenger or its thread data provider is missing, threadSortType keeps its
        // default of 0.
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        ThreadDataProvider threadDataProvider = zoomMessenger.getThreadDataProvider();
        if (threadDataProvider == null) {
            return;
        }
        threadSortType = threadDataProvider.getThreadSortType();
    }

    public final void setStatsHelper(@Nullable MessageHelper statsHelper) {
        this.statsHelper = statsHelper;
    }

    /**
     * Leaving the bottom drops a mark newer than the newest message's threadTime: a mark at
     * serverTime 2000 with a last message at 1500 is cleared. With an empty list the mark is kept.
     */
    public final void setAtBottom(boolean atBottom) {
        this.atBottom = atBottom;
        if (!atBottom && newMarkMessage != null) {
            if (ZmCollectionsUtils.isCollectionEmpty(messageList)) {
                return;
            }
            if (newMarkMessage.serverTime > messageList.get(messageList.size() - 1).threadTime) {
                newMarkMessage = null;
            }
        }
    }

    /**
     * Same test as setAtBottom, but it runs whatever the scroll state and also clears the mark
     * when messageList is empty.
     */
    public final void clearStaleNewMark() {
        if (newMarkMessage != null) {
            if (ZmCollectionsUtils.isCollectionEmpty(messageList)) {
                newMarkMessage = null;
                return;
            }
            if (newMarkMessage.serverTime > messageList.get(messageList.size() - 1).threadTime) {
                newMarkMessage = null;
            }
        }
    }

    public final boolean hasNewMark() {
        return newMarkMessage != null;
    }

    public final void setHeaderMessage(MMMessageItem headerMessage) {
        this.headerMessage = headerMessage;
    }

    final void clearMessages() {
        messageList.clear();
    }

    /**
     * Returns a row position in itemList, not an index into messageList, or -1 when no message row
     * has that id. Rows whose message is null are skipped.
     */
    final int indexOfMessage(String msgId) {
        for (int i = 0; i < itemList.size(); i++) {
            ListItem item = itemList.get(i);
            if (item instanceof MessageItem) {
                MMMessageItem message = ((MessageItem) item).message;
                if (message == null) {
                    continue;
                }
                if (TextUtils.equals(msgId, message.messageId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Only displayable messages count. Since the test is strict, the first of several messages
     * with the same smallest threadTime wins; null when none is displayable.
     */
    final MMMessageItem getOldestMessage() {
        MMMessageItem result = null;
        for (MMMessageItem item : messageList) {
            if (!item.isDisplayable) {
                continue;
            }
            if (result == null || item.threadTime < result.threadTime) {
                result = item;
            }
        }
        return result;
    }

    /**
     * Mirror of getOldestMessage: largest threadTime among displayable messages, with the first
     * one winning a tie.
     */
    final MMMessageItem getLatestMessage() {
        MMMessageItem result = null;
        for (MMMessageItem item : messageList) {
            if (!item.isDisplayable) {
                continue;
            }
            if (result == null || item.threadTime > result.threadTime) {
                result = item;
            }
        }
        return result;
    }

    @Nullable
    final MMMessageItem findMessageById(String messageId) {
        // Linear scan of messageList; the first match wins if an id appears twice.
        for (MMMessageItem message : messageList) {
            if (TextUtils.equals(messageId, message.messageId)) {
                return message;
            }
        }
        return null;
    }

    /**
     * Precondition: messageList is not empty, since each fallback reads its last element. From the
     * given row onward it returns the first displayable, non-system message that is neither a time
     * divider (type 19) nor the new mark (type 36).
     */
    private MMMessageItem findMessageFrom(int index) {
        if (index == -1 || index >= itemList.size()) {
            return messageList.get(messageList.size() - 1);
        }
        //find next normal message
        for (int i = index; i < itemList.size(); i++) {
            ListItem item = itemList.get(i);
            if (item.message != null && item.message.isDisplayable && !item.message.isSystemMessage()
                    && item.message.messageType != 19 && item.message.messageType != 36) {
                return item.message;
            }
        }
        return messageList.get(messageList.size() - 1);
    }

    /**
     * Only stores the values; threadSortType is not read again and the rows stay as they are until
     * the next notifyDataSetChanged.
     */
    final void setSession(String sessionId, boolean isBroadcast, IMAddrBookItem addrBookItem) {
        this.sessionId = sessionId;
        this.isBroadcast = isBroadcast;
        this.addrBookItem = addrBookItem;
    }

    /**
     * Both the flag given to setSession and the messenger's group record must mark the session as
     * broadcast; a missing messenger or group means false.
     */
    private boolean isBroadcastGroup() {
        if (!isBroadcast) {
            return false;
        }
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return false;
        }
        ZoomGroup group = zoomMessenger.getGroupById(sessionId);
        return group != null && group.isBroadcast();
    }

    final void setListener(MMThreadsRecyclerView.MessageActionListener listener) {
        this.listener = listener;
    }

    public final boolean isMessageListEmpty() {
        return ZmCollectionsUtils.isCollectionEmpty(messageList);
    }

    /**
     * Syncs the two failed-message maps with the messenger's failed list, then rebuilds the rows.
     * When the messenger or provider is missing, the maps are left untouched but the rows are
     * still rebuilt.
     */
    private void refreshFailedMessages() {
        // Passed to every createFromMessage call below and never changed.
        boolean isThreadShowAtFirst = true;
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        ThreadDataProvider threadDataProvider = zoomMessenger == null ? null : zoomMessenger.getThreadDataProvider();
        if (zoomMessenger != null && threadDataProvider != null) {
            List<String> failedMessages = zoomMessenger.getSendFailedMessages(sessionId);
            // No failed messages at all means both maps are emptied, so no failed rows or
            // failed-comment flags remain.
            if (ZmCollectionsUtils.isCollectionEmpty(failedMessages)) {
                commentsByThread.clear();
                failedMessagesById.clear();
            } else {
                Set<String> setFailedMessages = new HashSet<>(failedMessages);
                if (!ZmCollectionsUtils.isCollectionEmpty(setFailedMessages)) {
                    // Drops comments that no longer fail. When a thread has no failed comment
                    // left, its parent entry leaves failedMessagesById, but the empty inner map
                    // stays in commentsByThread.
                    for (String threadID : commentsByThread.keySet()) {
                        Map<String, MMMessageItem> commentsMap = commentsByThread.get(threadID);
                        if (commentsMap != null) {
                            List<String> ids = new ArrayList<>(commentsMap.keySet());
                            for (String id : ids) {
                                if (!setFailedMessages.contains(id)) {
                                    commentsMap.remove(id);
                                }
                            }
                            if (commentsMap.isEmpty()) {
                                failedMessagesById.remove(threadID);
                            }
                        }
                    }
                    // Removes failed entries whose id is no longer failing, but keeps a thread
                    // parent while its thread id is still a key in commentsByThread.
                    List<String> ids = new ArrayList<>(failedMessagesById.keySet());
                    for (String id : ids) {
                        if (!setFailedMessages.contains(id) && !commentsByThread.containsKey(id)) {
                            failedMessagesById.remove(id);
                        }
                    }
                    ZoomChatSession session = zoomMessenger.findSessionById(sessionId);
                    if (session != null) {
                        MMFileContentMgr fileMgr = PTApp.getInstance().getZoomFileContentMgr();
                        // Builds items only for failed ids not held yet, so existing items keep
                        // their state across refreshes.
                        for (String messageId : setFailedMessages) {
                            if (failedMessagesById.containsKey(messageId)) {
                                continue;
                            }
                            ZoomMessage message = session.getMessageById(messageId);
                            if (message == null) {
                                continue;
                            }

                            // A failed comment goes into its thread's map and is not listed as a
                            // message by itself. A comment with an empty thread id is skipped
                            // entirely.
                            if (message.isComment()) {
                                String threadID = message.getThreadID();
                                if (!ZmStringUtils.isEmptyOrNull(threadID)) {
                                    Map<String, MMMessageItem> commentsMap = commentsByThread.get(threadID);
                                    if (commentsMap == null) {
                                        commentsMap = new HashMap<>();
                                        commentsByThread.put(threadID, commentsMap);
                                    }
                                    if (!commentsMap.containsKey(messageId)) {
                                        MMMessageItem result = MMMessageItem.createFromMessage(
                                                message, sessionId, zoomMessenger,
                                                isBroadcast, isThreadShowAtFirst, context, addrBookItem, fileMgr);
                                        if (result != null) {
                                            commentsMap.put(messageId, result);
                                        }
                                    }
                                    // The thread's parent message is loaded by the thread id and
                                    // kept in failedMessagesById, so it is drawn with the failed
                                    // rows; its hasCommentsOdds comes from the provider.
                                    if (!failedMessagesById.containsKey(threadID)) {
                                        ZoomMessage comment = session.getMessageById(threadID);
                                        if (comment != null) {
                                            MMMessageItem parent = MMMessageItem.createFromMessage(
                                                    comment, sessionId, zoomMessenger,
                                                    isBroadcast, isThreadShowAtFirst, context, addrBookItem, fileMgr);
                                            if (parent != null) {
                                                parent.hasCommentsOdds = threadDataProvider.threadHasCommentsOdds(comment);
                                                failedMessagesById.put(threadID, parent);
                                            }
                                        }
                                    }
                                }
                            } else {
                                // A failed message that is not a comment is stored under its own
                                // id.
                                MMMessageItem result = MMMessageItem.createFromMessage(message, sessionId, zoomMessenger,
                                        isBroadcast, isThreadShowAtFirst, context, addrBookItem, fileMgr);
                                if (result != null) {
                                    failedMessagesById.put(messageId, result);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Order matters: rebuildItems clears itemList, so the sorted failed messages must be added
        // afterwards to end up below all regular rows.
        rebuildItems();
        sortCommentsByTime();
    }

    /**
     * Does nothing when the start is out of range, the count is not positive or statsHelper is
     * null. The loop ends early at the list end or at the first message row whose message is null.
     */
    private void updateReadStats(int positionStart, int itemCount) {
        if (positionStart < 0 || positionStart >= itemList.size() || itemCount <= 0 || statsHelper == null) {
            return;
        }
        for (int i = 0; i < itemCount; i++) {
            int index = positionStart + i;
            if (index >= itemList.size()) {
                return;
            }
            ListItem item = itemList.get(index);
            if (item instanceof MessageItem) {
                MMMessageItem message = item.message;
                if (message == null) {
                    return;
                }
                // commentUnRead is never changed, so the subtraction below leaves the mark-unread
                // count as returned.
                int commentUnRead = 0;
                int mail = 0;
                int mailMe = 0;
                ArrayList<String> mThreadMsgIds = statsHelper.getThreadMessageIds(message.messageId);
                // A HashSet drops repeated ids, so each thread message is counted once.
                Set<String> mergeIds = new HashSet<>();
                if (mThreadMsgIds != null) {
                    mergeIds.addAll(mThreadMsgIds);
                }
                int markCount = statsHelper.countMarkUnread(message.messageId) - commentUnRead;
                // Each id splits by hasAtMe: with thread ids a, b and c where only b is at me,
                // atMeCount becomes 1 and atAllCount becomes 2.
                for (String id : mergeIds) {
                    if (statsHelper.hasAtMe(id)) {
                        mailMe++;
                    } else {
                        mail++;
                    }
                }
                // Negative counts are clamped to 0.
                message.markUnreadCount = markCount > 0 ? markCount : 0;
                message.atAllCount = mail > 0 ? mail : 0;
                message.atMeCount = mailMe > 0 ? mailMe : 0;
            }
        }
    }

    /**
     * Rebuilds all rows from messageList. The header comes first, then messages with time dividers
     * and the new mark, then the say-hi row.
     */
    private void rebuildItems() {
        itemList.clear();
        if (headerMessage != null) {
            itemList.add(new MessageItem(headerMessage));
        }
        // hasAddMark starts true when there is no mark, so no mark row can be added. willAddMark
        // needs a mark whose serverTime is 0 or not earlier than the oldest message's threadTime;
        // with messages at 100, 200 and 300 and a mark at 150, the mark is placed before the
        // message at 200.
        boolean hasAddMark = newMarkMessage == null;
        boolean willAddMark = newMarkMessage != null && (newMarkMessage.serverTime == 0 || messageList.size() > 0
                && messageList.get(0).threadTime <= newMarkMessage.serverTime);
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        // Returning here leaves itemList with at most the header row, even if messageList has
        // messages.
        if (zoomMessenger == null) {
            return;
        }
        ZoomChatSession session = zoomMessenger.getSessionById(sessionId);
        if (session == null) {
            return;
        }
        boolean isFistMessageAMdk = false;
        // Walks from the newest message: the first one that passes isTrackedForLatest gets
        // isLatestTracked true, and every earlier tracked one gets false.
        for (int i = messageList.size() - 1; i >= 0; i--) {
            MMMessageItem item = messageList.get(i);
            if (item == null || !item.isTrackedForLatest()) {
                continue;
            }
            if (!isFistMessageAMdk) {
                item.isLatestTracked = true;
                isFistMessageAMdk = true;
            } else {
                item.isLatestTracked = false;
            }
        }
        for (int i = 0; i < messageList.size(); i++) {
            final MMMessageItem message = messageList.get(i);
            // Skips messages that will be added from failedMessagesById instead. With
            // threadSortType not 0, a thread parent with failed comments stays here, matching the
            // test in sortCommentsByTime, so each failed entry appears once.
            if (failedMessagesById.containsKey(message.messageId)
                    && (threadSortType == 0 || !commentsByThread.containsKey(message.messageId))) {
                continue;
            }
            // A message joins the group of the one before it only if the sender is the same, the
            // previous message is not a system message, has no comments, is not of type 48 or 50,
            // and neither message is marked unread. last is the previous entry of messageList,
            // even if that entry was skipped above.
            if (i != 0) {
                message.groupedWithPrevious = false;
                MMMessageItem last = messageList.get(i - 1);
                if (TextUtils.equals(last.senderJid, message.senderJid) && !last.isSystemMessage()
                        && last.commentCount == 0 && last.messageType != 48 && last.messageType != 50
                        && !session.isMessageMarkUnread(message.messageGuid)
                        && !session.isMessageMarkUnread(last.messageGuid)) {
                    message.groupedWithPrevious = true;
                }
                // The previous row, or the current message, having hasCommentsOdds equal to 1
                // breaks the group, as does either message being standalone.
                if (itemList.size() > 0) {
                    ListItem lastItem = itemList.get(itemList.size() - 1);
                    if (lastItem.message != null && lastItem.message.hasCommentsOdds == 1) {
                        message.groupedWithPrevious = false;
                    }
                }
                if (message.hasCommentsOdds == 1) {
                    message.groupedWithPrevious = false;
                }
                if (message.isStandalone() || last.isStandalone()) {
                    message.groupedWithPrevious = false;
                }
            } else {
                message.groupedWithPrevious = false;
            }
            // Reset on each rebuild; addMessageItem sets it again if the thread still has failed
            // comments.
            message.hasFailedComments = false;

            // The mark is added once, before the first message newer than it, followed by its own
            // time divider with that message's time. In the example at 364, the divider at 200 is
            // then the last time row, so addMessageItem adds no second divider for the message at
            // 200.
            if (!hasAddMark && willAddMark && message.threadTime > newMarkMessage.serverTime) {
                itemList.add(new MessageItem(newMarkMessage));
                MMMessageItem mark = new MMMessageItem();
                mark.sessionId = this.sessionId;
                mark.createTime = message.threadTime;
                mark.serverTime = message.threadTime;
                mark.threadTime = message.threadTime;
                mark.messageType = 19;
                mark.messageId = "time" + message.threadTime;
                hasAddMark = true;
                message.groupedWithPrevious = false;
                itemList.add(new MessageItem(mark));
            }
            // Passing true lets addMessageItem insert a time divider when the gap since the last
            // one calls for it.
            addMessageItem(message, true);
        }
        // The say-hi row takes the newest message's threadTime.
        if (showSayHi && messageList.size() > 0) {
            MMMessageItem sayHiItem = MMMessageItem.createSayHiItem(
                    messageList.get(messageList.size() - 1).threadTime);
            itemList.add(new MessageItem(sayHiItem));
        }
    }

    /**
     * Runs the same reconciliation of the failed maps as refreshFailedMessages but does not
     * rebuild the rows. It also returns early when the messenger, provider or session is missing.
     */
    private void refreshFailedComments() {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        ThreadDataProvider threadDataProvider = zoomMessenger.getThreadDataProvider();
        if (threadDataProvider == null) {
            return;
        }

        List<String> failedMessages = zoomMessenger.getSendFailedMessages(sessionId);
        if (ZmCollectionsUtils.isCollectionEmpty(failedMessages)) {
            commentsByThread.clear();
            failedMessagesById.clear();
            return;
        }
        // Later steps match the maps against this set, so each id is looked up in constant time.
        Set<String> setFailedMessages = new HashSet<>(failedMessages);
        if (ZmCollectionsUtils.isCollectionEmpty((setFailedMessages))) {
            return;
        }
        boolean isThreadShowAtFirst = true;
        // Drop comments that are no longer in the failed set.
        for (String threadID : commentsByThread.keySet()) {
            Map<String, MMMessageItem> commentsMap = commentsByThread.get(threadID);
            if (commentsMap != null) {
                List<String> ids = new ArrayList<>(commentsMap.keySet());
                for (String id : ids) {
                    if (!setFailedMessages.contains(id)) {
                        commentsMap.remove(id);
                    }
                }
                if (commentsMap.isEmpty()) {
                    failedMessagesById.remove(threadID);
                }
            }
        }
        // A copy of the keys is needed because entries are removed while iterating.
        List<String> ids = new ArrayList<>(failedMessagesById.keySet());
        for (String id : ids) {
            if (!setFailedMessages.contains(id) && !commentsByThread.containsKey(id)) {
                failedMessagesById.remove(id);
            }
        }

        ZoomChatSession session = zoomMessenger.findSessionById(sessionId);
        if (session == null) {
            return;
        }
        MMFileContentMgr fileMgr = PTApp.getInstance().getZoomFileContentMgr();
        // Ids already held are skipped; new comments join their thread's map, and other messages
        // go into failedMessagesById.
        for (String messageId : setFailedMessages) {
            if (failedMessagesById.containsKey(messageId)) {
                continue;
            }
            ZoomMessage message = session.getMessageById(messageId);
            if (message == null) {
                continue;
            }
            if (message.isComment()) {
                String threadID = message.getThreadID();
                if (!ZmStringUtils.isEmptyOrNull(threadID)) {
                    Map<String, MMMessageItem> commentsMap = commentsByThread.get(threadID);
                    if (commentsMap == null) {
                        commentsMap = new HashMap<>();
                        commentsByThread.put(threadID, commentsMap);
                    }
                    if (!commentsMap.containsKey(messageId)) {
                        MMMessageItem result = MMMessageItem.createFromMessage(
                                message, sessionId, zoomMessenger,
                                isBroadcast, isThreadShowAtFirst, context, addrBookItem, fileMgr);
                        if (result != null) {
                            commentsMap.put(messageId, result);
                        }
                    }
                    if (!failedMessagesById.containsKey(threadID)) {
                        ZoomMessage comment = session.getMessageById(threadID);
                        if (comment != null) {
                            MMMessageItem parent = MMMessageItem.createFromMessage(
                                    comment, sessionId, zoomMessenger,
                                    isBroadcast, isThreadShowAtFirst, context, addrBookItem, fileMgr);
                            if (parent != null) {
                                parent.hasCommentsOdds = threadDataProvider.threadHasCommentsOdds(comment);
                                failedMessagesById.put(threadID, parent);
                            }
                        }
                    }
                }
            } else {
                MMMessageItem result = MMMessageItem.createFromMessage(message, sessionId, zoomMessenger,
                        isBroadcast, isThreadShowAtFirst, context, addrBookItem, fileMgr);
                if (result != null) {
                    failedMessagesById.put(messageId, result);
                }
            }
        }
    }

    /**
     * Appends failed messages after the regular rows, oldest createTime first. Equal createTimes
     * keep the HashMap's iteration order, since Collections.sort is stable. No time dividers are
     * added for these rows.
     */
    private void sortCommentsByTime() {
        List<MMMessageItem> list = new ArrayList<>(failedMessagesById.values());
        if (ZmCollectionsUtils.isCollectionEmpty(list)) {
            return;
        }
        Collections.sort(list, (a, b) -> {
            if (a.createTime < b.createTime) {
                return -1;
            } else if (a.createTime > b.createTime) {
                return 1;
            }
            return 0;
        });
        for (MMMessageItem message : list) {
            // Same condition as in rebuildItems: with threadSortType not 0, thread parents with
            // failed comments stay in their place among the regular rows and are not appended
            // again.
            if (threadSortType == 0 || !commentsByThread.containsKey(message.messageId)) {
                addMessageItem(message, false);
            }
        }
    }

    /**
     * True if the user sent any listed message or any comment loaded on one; an empty or null jid
     * gives false.
     */
    public final boolean hasSenderInList(String userJid) {
        if (TextUtils.isEmpty(userJid)) {
            return false;
        }
        for (MMMessageItem message : messageList) {
            if (userJid.equals(message.senderJid)) {
                return true;
            }
            List<MMMessageItem> commentList = message.getComments();
            if (!ZmCollectionsUtils.isCollectionEmpty(commentList)) {
                for (MMMessageItem commentItem : commentList) {
                    if (userJid.equals(commentItem.senderJid)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Adds the message to itemList, preceded by a time item when requested and needed.
     */
    private void addMessageItem(MMMessageItem message, boolean withTimeItem) {
        // A divider needs the latest time row, which may be a divider or the new mark row, since
        // both use type 19.
        if (withTimeItem) {
            int lastTimeIndex = findLastTimeItemIndex();
            MMMessageItem timeItem = null;
            if (lastTimeIndex >= 0) {
                timeItem = ((MessageItem) itemList.get(lastTimeIndex)).message;
            }
            // A message without a threadTime is timed by its createTime.
            long time = message.threadTime == 0 ? message.createTime : message.threadTime;
            // A new divider is added when there is none yet, when the message is more than 5
            // minutes (300000 ms) after the last divider, or more than 999 ms before it. With a
            // divider at 1,000,000: a message at 1,200,000 adds none, one at 1,400,001 adds one,
            // and one at 998,000 adds one because 998,999 is below 1,000,000.
            if (timeItem == null || (time - timeItem.threadTime) > 5 * 60000 || (time + 999) < (timeItem.threadTime)) {
                //should add new time;
                MMMessageItem item = new MMMessageItem();
                item.sessionId = this.sessionId;
                item.createTime = time;
                item.threadTime = time;
                item.messageType = 19;
                item.serverTime = time;
                item.messageId = "time" + time;
                // A message with id TIMED_CHAT_MSG_ID gets no divider row, but its grouping is
                // still broken.
                if (!"TIMED_CHAT_MSG_ID".equals(message.messageId)) {
                    itemList.add(new MessageItem(item));
                }
                message.groupedWithPrevious = false;
            }
        }

        itemList.add(new MessageItem(message));
        // Marks the message if its id is a thread key with at least one failed comment.
        Map<String, MMMessageItem> commentsMap = commentsByThread.get(message.messageId);
        if (commentsMap != null && commentsMap.size() > 0) {
            message.hasFailedComments = true;
        }

        // Only messages with a thread get counts, using the same rules as updateReadStats.
        // Returning on a null statsHelper is fine because the row was already added.
        if (message.hasCommentsOdds == 1 || message.commentCount > 0
                || !ZmCollectionsUtils.isCollectionEmpty(message.getComments())) {
            if (statsHelper == null) {
                return;
            }
            int commentUnRead = 0;
            int mail = 0;
            int mailMe = 0;
            ArrayList<String> mThreadMsgIds = statsHelper.getThreadMessageIds(message.messageId);
            Set<String> mergeIds = new HashSet<>();
            if (mThreadMsgIds != null) {
                mergeIds.addAll(mThreadMsgIds);
            }
            int markCount = statsHelper.countMarkUnread(message.messageId) - commentUnRead;
            for (String id : mergeIds) {
                if (statsHelper.hasAtMe(id)) {
                    mailMe++;
                } else {
                    mail++;
                }
            }
            message.markUnreadCount = markCount > 0 ? markCount : 0;
            message.atAllCount = mail > 0 ? mail : 0;
            message.atMeCount = mailMe > 0 ? mailMe : 0;
        }
    }

    private int findLastTimeItemIndex() {
        // getItemCount below equals itemList.size() here, because the FTE case needs an empty
        // itemList, which has already returned -1.
        if (itemList.size() == 0) {
            return -1;
        }
        for (int i = getItemCount() - 1; i >= 0; i--) {
            ListItem item = itemList.get(i);
            if ((item instanceof MessageItem) && item.message != null && item.message.messageType == 19) {
                return i;
            }
        }
        return -1;
    }

    private void replaceMessages(List<MMMessageItem> messageItems) {
        // The list given is copied into messageList, so later changes to it do not reach the
        // adapter; null leaves messageList empty.
        messageList.clear();
        if (messageItems != null) {
            messageList.addAll(messageItems);
        }
    }

    /**
     * A time of 0 removes the mark. Any other time builds a type 36 item at that time, and
     * notifyDataSetChanged then runs the observer that rebuilds the rows with the mark in place.
     */
    public final void setNewMarkTime(long msgTime) {
        if (msgTime == 0) {
            newMarkMessage = null;
        } else {
            MMMessageItem item = new MMMessageItem();
            item.messageId = "MSGID_NEW_MSG_MARK_ID";
            item.createTime = msgTime;
            item.serverTime = msgTime;
            item.threadTime = msgTime;
            item.messageType = 36;
            newMarkMessage = item;
            hasNewMark = true;
        }
        notifyDataSetChanged();
    }

    @NonNull
    public final List<MMMessageItem> getMessages() {
        // Returns a copy, so callers cannot reorder messageList; the items themselves are shared.
        return new ArrayList<MMMessageItem>(messageList);
    }

    /**
     * Only messageList changes; the rows follow at the next notifyDataSetChanged.
     */
    public final void removeMessages(Set<String> msgIds) {
        if (ZmCollectionsUtils.isCollectionEmpty(msgIds)) {
            return;
        }
        Iterator<MMMessageItem> iterator = messageList.iterator();
        while (iterator.hasNext()) {
            MMMessageItem next = iterator.next();
            if (msgIds.contains(next.messageId)) {
                iterator.remove();
            }
        }
    }

    public final void addMessages(List<MMMessageItem> messageItems, int addType) {
        if (ZmCollectionsUtils.isCollectionEmpty(messageItems)) {
            return;
        }
        // Only the first and last items are compared to decide the order. If the first time is 500
        // and the last is 100, the caller's list is reversed in place to oldest first.
        if (messageItems.size() > 1) {
            long firstT = (messageItems.get(0).threadTime == 0
                    ? messageItems.get(0).createTime : messageItems.get(0).threadTime);
            long lastT = (messageItems.get(messageItems.size() - 1).threadTime == 0
                    ? messageItems.get(messageItems.size() - 1).createTime
                    : messageItems.get(messageItems.size() - 1).threadTime);
            if (firstT > lastT) {
                Collections.reverse(messageItems);
            }
        }

        // 1 adds at the head, 2 at the tail
        switch (addType) {
            // Any other addType adds nothing.
            case 1:
                messageList.addAll(0, messageItems);
                break;
            case 2:
                messageList.addAll(messageItems);
                break;
        }
    }

    /**
     * Re-sorts a listed message by passing it to insertMessageSorted, which removes and reinserts
     * it, or replaces it in place when threadSortType is 1.
     */
    private void refreshMessage(String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            return;
        }
        MMMessageItem item = null;
        for (MMMessageItem message : messageList) {
            if (TextUtils.equals(message.messageId, msgId)) {
                item = message;
                break;
            }
        }
        if (item != null) {
            this.insertMessageSorted(item);
        }
    }

    /**
     * Swaps in the new item at the position of the first one with the same id. An unknown id or a
     * hidden item changes nothing.
     */
    final void replaceMessage(MMMessageItem message) {
        if (message == null || !message.isDisplayable) {
            return;
        }

        for (int i = 0; i < messageList.size(); i++) {
            MMMessageItem temp = messageList.get(i);
            if (TextUtils.equals(temp.messageId, message.messageId)) {
                messageList.set(i, message);
                break;
            }
        }
    }

    /**
     * Keeps messageList sorted by effective time (threadTime, or createTime when it is 0). Hidden
     * or null messages are ignored.
     */
    final void insertMessageSorted(MMMessageItem message) {
        if (message == null || !message.isDisplayable) {
            return;
        }
        // if the message already exists, replace it or remove it first

        int index = 0;
        boolean wasInList = false;
        // With threadSortType 1, a duplicate is replaced where it stands and its time is not
        // re-checked. Otherwise it is removed and wasInList records that it was present.
        while (index < messageList.size()) {
            MMMessageItem msg = messageList.get(index);
            if (TextUtils.equals(msg.messageId, message.messageId)) {
                //already there
                if (threadSortType == 1) {
                    messageList.set(index, message);
                    return;
                } else {
                    messageList.remove(index);
                    wasInList = true;
                    break;
                }
            }
            index++;
        }

        // search for insert index, use sort by server time to act on stores with same clock time
        boolean insertToList = false;
        // Scans from the newest end and inserts after the last message that is older. With times
        // 100, 200 and 300 and a new one at 250, it lands at index 2; on a tie in time, the new
        // one goes after a message whose serverTime is not larger.
        for (int i = messageList.size() - 1; i >= 0; i--) {
            MMMessageItem msg = messageList.get(i);
            long msgTime = msg.threadTime == 0 ? msg.createTime : msg.threadTime;
            long newTime = message.threadTime == 0 ? message.createTime : message.threadTime;
            if (msgTime < newTime
                    || (msgTime == newTime && msg.serverTime <= message.serverTime)) {
                messageList.add(i + 1, message);
                insertToList = true;
                break;
            }
        }
        // A message older than everything is put at the head when not at the bottom, when it was
        // already in the list, or when the list is empty; otherwise at the bottom it is dropped.
        if (!insertToList && (!atBottom || wasInList || messageList.isEmpty())) {
            messageList.add(0, message);
        }
    }


    /**
     * Takes effect at the next rebuild.
     */
    public final void enableSayHi() {
        showSayHi = true;
    }

    public final void disableSayHi() {
        showSayHi = false;
    }

    /**
     * Null for any position outside itemList, including the one FTE row, which has no backing
     * item.
     */
    @Nullable
    public final ListItem getItem(int position) {
        if (itemList == null) {
            return null;
        }
        if (position < 0 || position >= itemList.size()) {
            return null;
        }
        return itemList.get(position);
    }

    public int getItemViewType(int position) {
        // 51 is the say-hi view shown for an empty chat
        if (shouldShowFte() && position == 0) {
            return 51;
        }
        // Message rows use their own type offset by TYPE_MESSAGE, and thread reply rows use
        // message2's type offset by TYPE_THREAD_REPLY. Any other item, or a position with no item,
        // is treated as an add-reply row.
        ListItem item = getItem(position);
        if ((item instanceof MessageItem)) {
            return TYPE_MESSAGE + ((MessageItem) item).message.messageType;
        } else if ((item instanceof ThreadReplyItem)) {
            return TYPE_THREAD_REPLY + ((ThreadReplyItem) item).message2.messageType;
        } else if (item instanceof MoreReplyItem) {
            return TYPE_MORE_REPLY;
        } else if (item instanceof AddReplyItem) {
            return TYPE_ADD_REPLY;
        } else {
            return TYPE_ADD_REPLY;
        }
    }

    /**
     * Rows are identified by the hash of their message id, matching setHasStableIds. Divider rows
     * carry the id "time" plus their time, so two dividers with the same time share an id. Rows
     * without an id fall back to RecyclerView's default, NO_ID.
     */
    @Override
    public long getItemId(int position) {
        if (position < 0 || position > itemList.size() - 1) {
            return RecyclerView.NO_ID;
        }

        ListItem item = itemList.get(position);
        if (item == null) {
            return super.getItemId(position);
        }
        if (item instanceof MessageItem) {
            if (item.message != null && item.message.messageId != null) {
                return item.message.messageId.hashCode();
            } else {
                return super.getItemId(position);
            }
        } else if (item instanceof ThreadReplyItem) {
            MMMessageItem message = ((ThreadReplyItem) item).message2;
            if (message != null && message.messageId != null) {
                return message.messageId.hashCode();
            } else {
                return super.getItemId(position);
            }
        } else {
            return super.getItemId(position);
        }
    }

    @NonNull
    private ChatViewHolder createItemViewHolder(int viewType) {
        // Thread reply types are tested before message types because every thread type is also at
        // least TYPE_MESSAGE. Types below TYPE_MESSAGE that are not listed get an empty View.
        switch (viewType) {
            case 51:
                return createFteViewHolder();
            case TYPE_ADD_REPLY:
                return createAddReplyViewHolder();
            case TYPE_MORE_REPLY:
                return createMoreReplyViewHolder();
            default:
                if (viewType >= TYPE_THREAD_REPLY) {
                    return createThreadViewHolder(viewType);
                } else if (viewType >= TYPE_MESSAGE) {
                    return createMessageViewHolder(viewType);
                } else {
                    return new ChatViewHolder(new View(context));
                }
        }
    }

    private ChatViewHolder createFteViewHolder() {
        View view;
        // Fills the parent in both directions, so the say-hi prompt takes up the whole list.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(-1, -1);
        view = View.inflate(context, R.layout.zm_mm_chat_session_fte_view, null);
        view.setLayoutParams(lp);
        return new ChatViewHolder(view);
    }

    private ChatViewHolder createAddReplyViewHolder() {
        MMCommentAddReplyView threadAddReplyView = new MMCommentAddReplyView(context);
        // On a click, the message set on the view at bind time is read, so a recycled view reports
        // the row it currently shows.
        threadAddReplyView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                if (threadAddReplyView.message != null) {
                    listener.onClickAddReply(threadAddReplyView.message);
                }
            }

        });
        return new ChatViewHolder(threadAddReplyView);
    }

    private ChatViewHolder createMoreReplyViewHolder() {
        final MMCommentMoreReplyView moreReplyView = new MMCommentMoreReplyView(context);
        moreReplyView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                if (moreReplyView.message != null) {
                    listener.onClickMoreReply(moreReplyView.message);
                }
            }

        });
        return new ChatViewHolder(moreReplyView);
    }

    private ChatViewHolder createThreadViewHolder(int viewType) {
        // The remainder after the offset is the message type, which picks the reply view class.
        int index = viewType - TYPE_THREAD_REPLY;
        if (index < 0) {
            return new ChatViewHolder(new View(context)) {
            };
        }
        // Each listener setter gets the same shared listener, so all message actions reach one
        // handler.
        AbsMessageView absMessageView = MMMessageItem.createThreadReplyView(context, index);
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
        return new ChatViewHolder(absMessageView);
    }

    private ChatViewHolder createMessageViewHolder(int viewType) {
        // As with thread rows, the offset is removed to get the message type, from which
        // createMessageView builds the view.
        int index = viewType - TYPE_MESSAGE;
        if (index < 0) {
            return new ChatViewHolder(new View(context)) {
            };
        }
        AbsMessageView absMessageView = MMMessageItem.createMessageView(context, index);
        // A type with no view class gets an empty placeholder View, so the list still binds
        // without failing.
        if (absMessageView == null) {
            return new ChatViewHolder(new View(context)) {
            };
        }
        final ChatViewHolder  messageViewHolder = new ChatViewHolder(absMessageView);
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
        return messageViewHolder;
    }

    private void bindItem(@NonNull ChatViewHolder viewHolder, int position) {
        // The FTE row has no backing item, so it is filled from the session's buddy name instead
        // of the row list.
        if (viewHolder.getItemViewType() == 51) {
            View view = viewHolder.itemView;
            if (view != null) {
                String buddyLabel = "";
                ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
                if (zoomMessenger != null) {
                    ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(sessionId);
                    if (buddy != null) {
                        buddyLabel = BuddyNameUtil.getBuddyDisplayName(buddy, null);
                    }
                }

                TextView txtMessage = (TextView)view.findViewById(R.id.txtMessage);

                String strMessageBody = context.getString(R.string.zm_lbl_say_hi_to_somebody_79032, buddyLabel);
                SpannableStringBuilder spanBuilder = new SpannableStringBuilder(strMessageBody);
                // The second string is compiled as a regular expression, and every match within
                // the message text is made bold.
                Pattern pattern = Pattern.compile(context.getString(R.string.zm_lbl_message_body_say_hi_79032));
                Matcher matcher = pattern.matcher(strMessageBody);
                while (matcher.find()) {
                    spanBuilder.setSpan(new StyleSpan(Typeface.BOLD), matcher.start(), matcher.end(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                txtMessage.setText(spanBuilder);

                TextView btnAction = (TextView)view.findViewById(R.id.btnSayHi);
                btnAction.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClickSayHi();
                        }
                    }
                });
            }
        } else {
            ListItem item = getItem(position);
            if (item == null) {
                return;
            }
            int viewType = getItemViewType(position);
            switch (viewType) {
                case TYPE_ADD_REPLY:
                    MMCommentAddReplyView threadAddReplyView = (MMCommentAddReplyView)viewHolder.itemView;
                    threadAddReplyView.message = item.message;
                    break;
                case TYPE_MORE_REPLY:
                    MMCommentMoreReplyView moreReplyView = (MMCommentMoreReplyView)viewHolder.itemView;
                    moreReplyView.message = item.message;
                    // The count comes from commentCount or, if that is 0, from the number of
                    // loaded comments; if both are 0, a label with no count is shown.
                    int count = (int) item.message.commentCount;
                    if (count == 0) {
                        count = item.message.getComments().size();
                    }
                    if (count == 0) {
                        moreReplyView.txtReplyCount.setText(R.string.zm_lbl_reply_nosure_count_88133);
                    } else {
                        moreReplyView.txtReplyCount.setText(context.getResources().getQuantityString(R.plurals.zm_lbl_comment_more_reply_88133, count, count));
                    }
                    // The numbered badge is always hidden, and only the dot shows when
                    // newReplyCount is positive. This branch assumes newReplyCountView exists
                    // whenever newReplyDotView does.
                    if (moreReplyView.newReplyDotView != null) {
                        if (item.message.newReplyCount > 0) {
                            moreReplyView.newReplyCountView.setVisibility(View.GONE);
                            moreReplyView.newReplyDotView.setVisibility(View.VISIBLE);
                        } else {
                            moreReplyView.newReplyCountView.setVisibility(View.GONE);
                            moreReplyView.newReplyDotView.setVisibility(View.GONE);
                        }
                    }
                    if (moreReplyView.txtMarkUnread != null) {
                        if (item.message.markUnreadCount > 0) {
                            moreReplyView.txtMarkUnread.setText(
                                    context.getResources().getString(R.string.zm_lbl_comment_mark_unread_88133,
                                            item.message.markUnreadCount));
                            moreReplyView.txtMarkUnread.setVisibility(View.VISIBLE);
                        } else {
                            moreReplyView.txtMarkUnread.setVisibility(View.GONE);
                        }
                    }
                    if (moreReplyView.txtAtAll != null) {
                        if (item.message.atAllCount > 0) {
                            moreReplyView.txtAtAll.setText(context.getResources().getString(R.string.zm_lbl_comment_at_all_88133, item.message.atAllCount));
                            moreReplyView.txtAtAll.setVisibility(View.VISIBLE);
                        } else {
                            moreReplyView.txtAtAll.setVisibility(View.GONE);
                        }
                    }
                    if (moreReplyView.txtAtMe != null) {
                        if (item.message.atMeCount > 0) {
                            moreReplyView.txtAtMe.setText(context.getResources().getString(R.string.zm_lbl_comment_at_me_88133, item.message.atMeCount));
                            moreReplyView.txtAtMe.setVisibility(View.VISIBLE);
                        } else {
                            moreReplyView.txtAtMe.setVisibility(View.GONE);
                        }
                    }
                    break;
                default:
                    // Thread replies are indented by 48 dp from the start edge, and fresh layout
                    // params are set on every bind, so a recycled view always gets this margin.
                    if (viewType >= TYPE_THREAD_REPLY) {
                        ThreadReplyItem replyItem = (ThreadReplyItem) item;
                        MMMessageItem message = replyItem.message2;
                        message.bindViewHolder(viewHolder);
                        RecyclerView.LayoutParams lp2 =
                                new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                        int marginLeft = ZmUIUtils.dip2px(context, 48.0f);
                        lp2.setMarginStart(marginLeft);
                        viewHolder.itemView.setLayoutParams(lp2);
                        if (listener != null) {
                            listener.onMessageBound(message);
                        }
                    } else if (viewType >= TYPE_MESSAGE) {
                        MMMessageItem message = item.message;
                        message.bindViewHolder(viewHolder);
                        if (listener != null) {
                            listener.onMessageBound(message);
                        }
                    }
            }


        }
    }

    /**
     * Performs the same binding as the add-reply branch of bindItem.
     */
    private static void bindAddReply(@NonNull ChatViewHolder viewHolder, @NonNull ListItem item) {
        MMCommentAddReplyView threadAddReplyView = (MMCommentAddReplyView) viewHolder.itemView;
        threadAddReplyView.message = item.message;
    }

    /**
     * Performs the same steps as the more-reply branch of bindItem: reply count label, new-reply
     * dot, and the mark-unread, at-all and at-me badges, each hidden when its count is not
     * positive.
     */
    private void bindMoreReply(@NonNull ChatViewHolder viewHolder, @NonNull ListItem item) {
        MMCommentMoreReplyView moreReplyView = (MMCommentMoreReplyView) viewHolder.itemView;
        moreReplyView.message = item.message;
        int count = (int) item.message.commentCount;
        if (count == 0) {
            count = item.message.getComments().size();
        }
        if (count == 0) {
            moreReplyView.txtReplyCount.setText(R.string.zm_lbl_reply_nosure_count_88133);
        } else {
            moreReplyView.txtReplyCount.setText(context.getResources().getQuantityString(R.plurals.zm_lbl_comment_more_reply_88133, count, count));
        }
        if (moreReplyView.newReplyDotView != null) {
            if (item.message.newReplyCount > 0) {
                moreReplyView.newReplyCountView.setVisibility(View.GONE);
                moreReplyView.newReplyDotView.setVisibility(View.VISIBLE);
            } else {
                moreReplyView.newReplyCountView.setVisibility(View.GONE);
                moreReplyView.newReplyDotView.setVisibility(View.GONE);
            }
        }
        if (moreReplyView.txtMarkUnread != null) {
            if (item.message.markUnreadCount > 0) {
                moreReplyView.txtMarkUnread.setText(
                        context.getResources().getString(R.string.zm_lbl_comment_mark_unread_88133,
                                item.message.markUnreadCount));
                moreReplyView.txtMarkUnread.setVisibility(View.VISIBLE);
            } else {
                moreReplyView.txtMarkUnread.setVisibility(View.GONE);
            }
        }
        if (moreReplyView.txtAtAll != null) {
            if (item.message.atAllCount > 0) {
                moreReplyView.txtAtAll.setText(context.getResources().getString(R.string.zm_lbl_comment_at_all_88133, item.message.atAllCount));
                moreReplyView.txtAtAll.setVisibility(View.VISIBLE);
            } else {
                moreReplyView.txtAtAll.setVisibility(View.GONE);
            }
        }
        if (moreReplyView.txtAtMe != null) {
            if (item.message.atMeCount > 0) {
                moreReplyView.txtAtMe.setText(context.getResources().getString(R.string.zm_lbl_comment_at_me_88133, item.message.atMeCount));
                moreReplyView.txtAtMe.setVisibility(View.VISIBLE);
            } else {
                moreReplyView.txtAtMe.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Performs the same steps as the thread-reply branch of bindItem, including the 48 dp start
     * indent.
     */
    private void bindThreadReply(@NonNull ChatViewHolder viewHolder, @NonNull ListItem item) {
        ThreadReplyItem replyItem = (ThreadReplyItem) item;
        MMMessageItem message = replyItem.message2;
        message.bindViewHolder(viewHolder);
        RecyclerView.LayoutParams lp2 =
                new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        int marginLeft = ZmUIUtils.dip2px(context, 48.0f);
        lp2.setMarginStart(marginLeft);
        viewHolder.itemView.setLayoutParams(lp2);
        if (listener != null) {
            listener.onMessageBound(message);
        }
    }

    /**
     * Lets the message fill its own view holder, then reports the bound message to the listener,
     * if one is set.
     */
    private void bindMessage(@NonNull ChatViewHolder viewHolder, @NonNull ListItem item) {
        MMMessageItem message = item.message;
        message.bindViewHolder(viewHolder);
        if (listener != null) {
            listener.onMessageBound(message);
        }
    }

    /**
     * Builds the same say-hi text and button as the FTE branch of bindItem; a null view is
     * ignored.
     */
    private void showSayHiView(@Nullable View view) {
        if (view == null) {
            return;
        }
        String buddyLabel = "";
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger != null) {
            ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(sessionId);
            if (buddy != null) {
                buddyLabel = BuddyNameUtil.getBuddyDisplayName(buddy, null);
            }
        }

        TextView txtMessage = (TextView)view.findViewById(R.id.txtMessage);

        String strMessageBody = context.getString(R.string.zm_lbl_say_hi_to_somebody_79032, buddyLabel);
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(strMessageBody);
        Pattern pattern = Pattern.compile(context.getString(R.string.zm_lbl_message_body_say_hi_79032));
        Matcher matcher = pattern.matcher(strMessageBody);
        while (matcher.find()) {
            spanBuilder.setSpan(new StyleSpan(Typeface.BOLD), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        txtMessage.setText(spanBuilder);

        TextView btnAction = (TextView)view.findViewById(R.id.btnSayHi);
        btnAction.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickSayHi();
                }
            }
        });
    }

    public final void setShowFte(boolean showFte) {
        this.showFte = showFte;
    }

    /**
     * All four conditions must hold. Because the row list must be empty, the FTE row replaces
     * rather than joins any other rows.
     */
    private boolean shouldShowFte() {
        return ChatActionHelper.isFteEnabled(sessionId)
                && !isBroadcastGroup()
                && showFte
                && (itemList == null || itemList.size() == 0);
    }

    /**
     * Returns null for the FTE row and for positions outside getItemCount.
     */
    @Nullable
    private MMMessageItem getMessageAt(int position) {
        if (shouldShowFte() && position == 0) {
            return null;
        }
        if (position < 0 || position >= getItemCount()) {
            return null;
        }

        return messageList.get(position);
    }

    @Override
    public int getItemCount() {
        // While FTE applies there is exactly one row, whatever the other state.
        if (shouldShowFte()) {
            return 1;
        }
        return itemList == null ? 0 : itemList.size();
    }

    /**
     * Matches ordinary rows on their message and thread reply rows on message2; null gives -1.
     */
    public final int indexOfItem(String msgId) {
        if (msgId == null) {
            return -1;
        }
        for (int i = 0; i < itemList.size(); i++) {
            ListItem item = itemList.get(i);
            if (item instanceof MessageItem && TextUtils.equals(msgId, ((MessageItem) item).message.messageId)) {
                return i;
            }
            if (item instanceof ThreadReplyItem && TextUtils.equals(msgId, ((ThreadReplyItem) item).message2.messageId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Matches on serverTime. It skips system messages and rows of type 19, so time dividers and
     * the new mark, whose serverTime equals their time, never match.
     */
    @Nullable
    public final MMMessageItem findMessageByTime(long mgsTime) {
        if (mgsTime <= 0) {
            return null;
        }

        for (int i = 0; i < itemList.size(); i++) {
            ListItem item = itemList.get(i);
            MMMessageItem message = item.message;
            if (item instanceof MessageItem && message != null && mgsTime == message.serverTime) {
                if (message.isSystemMessage() || message.messageType == 19) {
                    continue;
                }
                return message;
            }
            if (item instanceof ThreadReplyItem && mgsTime == ((ThreadReplyItem) item).message2.serverTime) {
                return ((ThreadReplyItem) item).message2;
            }
        }
        return null;
    }

    @Nullable
    public final MMMessageItem findMessageByKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        for (int i = 0; i < itemList.size(); i++) {
            ListItem item = itemList.get(i);
            if (item instanceof MessageItem && TextUtils.equals(key, ((MessageItem) item).message.uniqueKey)) {
                return ((MessageItem) item).message;
            }
            if (item instanceof ThreadReplyItem && TextUtils.equals(key, ((ThreadReplyItem) item).message2.uniqueKey)) {
                return ((ThreadReplyItem) item).message2;
            }
        }
        return null;
    }

    /**
     * Unlike findMessageByTime, this does not skip type 19 rows, so a time divider with the same
     * time can be the position returned.
     */
    public final int indexOfTime(long mgsTime) {
        if (mgsTime <= 0) {
            return -1;
        }
        for (int i = 0; i < itemList.size(); i++) {
            ListItem item = itemList.get(i);
            if (item instanceof MessageItem && mgsTime == ((MessageItem) item).message.serverTime) {
                return i;
            }
            if (item instanceof ThreadReplyItem && mgsTime == ((ThreadReplyItem) item).message2.serverTime) {
                return i;
            }
        }
        return -1;
    }

    @Nullable
    public final MMMessageItem findMessageInList(String msgId) {
        // Returns the same result as findMessageById: the first match in messageList, not in the
        // rows.
        for (MMMessageItem message : messageList) {
            if (TextUtils.equals(msgId, message.messageId)) {
                return message;
            }
        }
        return null;
    }

    @Nullable
    public final MMMessageItem findMessageByTimestamp(long timestamp) {
        // First message whose serverTime equals the timestamp; a divider cannot match because they
        // are not in messageList.
        for (MMMessageItem message : messageList) {
            if (timestamp == message.serverTime) {
                return message;
            }
        }
        return null;
    }

    /**
     * Collects messages whose referenceGuid equals the given guid; an empty guid gives an empty
     * list.
     */
    public final List<MMMessageItem> getMessagesBySession(String lastMessageGuid) {
        List<MMMessageItem> list = new ArrayList<>();
        if (TextUtils.isEmpty(lastMessageGuid)) {
            return list;
        }

        for (int i = 0; i < messageList.size(); i++) {
            MMMessageItem item = messageList.get(i);
            if (item == null) {
                continue;
            }
            if (TextUtils.equals(lastMessageGuid, item.referenceGuid)) {
                list.add(item);
            }
        }
        return list;
    }

    // get message by key id.
    @Nullable
    public final List<MMMessageItem> getMessagesByKey(String key) {
        // An empty or null key gives null, and otherwise the result is a list that may be empty.
        if (ZmStringUtils.isEmptyOrNull(key)) {
            return null;
        }
        List<MMMessageItem> items = new ArrayList<>();
        for (int i = 0; i < messageList.size(); i++) {
            MMMessageItem item = messageList.get(i);
            if (key.equals(item.sharedKey)) {
                items.add(item);
            }
        }
        return items;
    }

    // remove message by key
    private void removeMessagesByKey(String key) {
        // Removes every message whose sharedKey equals the key; the rows change at the next
        // rebuild.
        if (ZmStringUtils.isEmptyOrNull(key)) {
            return;
        }
        Iterator<MMMessageItem> iterator = messageList.iterator();
        while (iterator.hasNext()) {
            MMMessageItem next = iterator.next();
            if (ZmStringUtils.isSameString(next.sharedKey, key)) {
                iterator.remove();
            }
        }
    }

    @Nullable
    public final MMMessageItem removeMessageById(String msgId) {
        // Removes only the first message with that id and returns it, or null when there is none.
        if (msgId == null) {
            return null;
        }
        for (int i = 0; i < messageList.size(); i++) {
            if (msgId.equals(messageList.get(i).messageId)) {
                MMMessageItem removed = messageList.remove(i);
                return removed;
            }
        }
        return null;
    }

    public final void removeOlderThan(long minTimestamp) {
        // Messages whose threadTime equals the limit are kept; only strictly older ones are
        // removed.
        Iterator<MMMessageItem> iterator = messageList.iterator();
        while (iterator.hasNext()) {
            MMMessageItem next = iterator.next();
            if (next.threadTime < minTimestamp) {
                iterator.remove();
            }
        }
    }

    /**
     * Replaces the item at the index found for its id, or inserts it at the list head.
     */
    private void upsertMessageHead(MMMessageItem item) {
        // The assert only runs when assertions are enabled; otherwise a null item fails at
        // item.messageId.
        assert item != null;

        // The index comes from indexOfMessage, which scans itemList; a negative index puts the
        // item at the head of messageList.
        int index = indexOfMessage(item.messageId);
        if (index >= 0) {
            messageList.set(index, item);
        } else {
            messageList.add(0, item);
        }
    }

    /**
     * Replaces the item at the index found for its id, or inserts it at the list head.
     */
    private void upsertMessage(MMMessageItem item) {
        // Same steps as upsertMessageHead.
        assert item != null;

        int index = indexOfMessage(item.messageId);
        if (index >= 0) {
            messageList.set(index, item);
        } else {
            messageList.add(0, item);
        }
    }

    /**
     * Built from the rows, so besides messages it also holds the header, time dividers, the new
     * mark and the say-hi item, in display order.
     */
    public final List<MMMessageItem> getAllMessages() {
        List<MMMessageItem> list = new ArrayList<>();
        for (ListItem item : itemList) {
            if (item instanceof MessageItem) {
                list.add(((MessageItem) item).message);
            } else if (item instanceof ThreadReplyItem) {
                list.add(((ThreadReplyItem)item).message2);
            }
        }
        return list;
    }

    /**
     * Compares with the newest displayable message by threadTime; an empty list gives false.
     */
    public final boolean isLatestMessage(String messageId) {
        MMMessageItem latestMessage = getLatestMessage();
        if (latestMessage == null) {
            return false;
        }
        return ZmStringUtils.isSameString(messageId, latestMessage.messageId);
    }

    /**
     * Inclusive: a time equal to the mark's serverTime counts as after it.
     */
    public final boolean isAfterNewMark(long time) {
        if (!hasNewMark()) {
            return false;
        }
        return time >= newMarkMessage.serverTime ? true : false;
    }

    /**
     * Row for a single message item, including the synthetic dividers, new mark, header and say-hi
     * items.
     */
    public static final class MessageItem extends ListItem {

        MessageItem(@NonNull MMMessageItem message) {
            this.message = message;
        }
    }

    /**
     * Row whose view type and binding come from message2; the inherited message field holds the
     * first message given.
     */
    public static final class ThreadReplyItem extends ListItem {
        MMMessageItem message2;

        private ThreadReplyItem(@NonNull MMMessageItem message1, MMMessageItem message2) {
            this.message = message1;
            this.message2 = message2;
        }
    }

    /**
     * Add-reply row; its click reports the message bound to it.
     */
    static final class AddReplyItem extends ListItem {
        private AddReplyItem(@NonNull MMMessageItem message) {
            this.message = message;
        }
    }

    /**
     * More-reply row; binding reads its message's reply, unread and mention counts.
     */
    static final class MoreReplyItem extends ListItem {
        private MoreReplyItem(@NonNull MMMessageItem message) {
            this.message = message;
        }
    }

    static class ListItem {
        // message shown by this row
        MMMessageItem message;
    }

    /**
     * Holds a row view; the item field is only reachable through its private accessors.
     */
    public static class ChatViewHolder extends RecyclerView.ViewHolder {
        private ListItem item;

        public ChatViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        private ListItem getItem() {
            return item;
        }

        private void setItem(ListItem item) {
            this.item = item;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull ChatViewHolder holder, int position) {
        // Binding goes through bindItem, which branches on the holder's view type.
        bindItem(holder, position);
    }

    @NonNull
    @Override
    public ChatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type, built by getItemViewType, fully decides which view is created.
        return createItemViewHolder(viewType);
    }
}
