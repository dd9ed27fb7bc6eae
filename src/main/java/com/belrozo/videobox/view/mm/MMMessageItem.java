/*
 * Holds one chat row as flat public fields that the message views read. createFromMessage fills
 * them from an engine message and messenger, resolving the sender's name, star state and
 * reactions. It turns the engine's message type into a row view type. createMessageView and its
 * thread variants pick the view class for a view type, and bind hands the item to whatever view
 * the holder has. App cards are handled differently: bind parses their text as a template and
 * fills the card from it.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.message.MessageCardTitle;
import com.belrozo.videobox.message.MessageTemplate;
import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.mm.BuddyNameUtil;
import com.belrozo.videobox.ptapp.mm.MMFileContentMgr;
import com.belrozo.videobox.ptapp.mm.MessageType;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.template.MessageTemplateParser;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.mm.message.CommentSplitView;
import com.belrozo.videobox.view.mm.message.MessageAudioReceiveView;
import com.belrozo.videobox.view.mm.message.MessageCodeSnippetReceiveView;
import com.belrozo.videobox.view.mm.message.MessageCodeSnippetSendView;
import com.belrozo.videobox.view.mm.message.MessageFileIntegrationReceiveView;
import com.belrozo.videobox.view.mm.message.MessageFileIntegrationSendView;
import com.belrozo.videobox.view.mm.message.MessageRowView;
import com.belrozo.videobox.view.mm.message.MessageTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a conversation or a thread as the chat screens show it: a message of the engine
 * turned into the fields its views bind, or a row of the list itself (time, new-message mark,
 * comment split, load more, reply footer, say hi). messageType here is the row's view type: even
 * for what others sent, odd (the one above) for what the user sent.
 */
public class MMMessageItem {
    /**
     * For text, audio, image and file, the sent type is the received type plus one, which
     * viewTypeOf relies on. The file-integration and code-snippet pairs are chosen directly and do
     * not follow that parity.
     */
    public static final int TYPE_TEXT_RECEIVE = 0;
    public static final int TYPE_TEXT_SEND = 1;
    public static final int TYPE_AUDIO_RECEIVE = 2;
    public static final int TYPE_AUDIO_SEND = 3;
    public static final int TYPE_IMAGE_RECEIVE = 4;
    public static final int TYPE_IMAGE_SEND = 5;
    public static final int TYPE_FILE_RECEIVE = 10;
    public static final int TYPE_FILE_SEND = 11;
    public static final int TYPE_TIME = 19;
    public static final int TYPE_NEW_MESSAGE_MARK = 36;
    public static final int TYPE_APP_MESSAGE = 41;
    public static final int TYPE_FILE_INTEGRATION_SEND = 45;
    public static final int TYPE_FILE_INTEGRATION_RECEIVE = 46;
    public static final int TYPE_COMMENT_SPLIT = 47;
    public static final int TYPE_SAY_HI = 52;
    public static final int TYPE_LOAD_MORE = 53;
    public static final int TYPE_CODE_SNIPPET_SEND = 56;
    public static final int TYPE_CODE_SNIPPET_RECEIVE = 57;
    public static final int TYPE_REPLY_FOOTER = 59;

    public String sessionId;
    /**
     * messageGuid, messageXmppId and messageXMPPGuid all receive the same XMPP guid in
     * createFromMessage; they are separate fields, so setting one later does not change the
     * others.
     */
    public String messageId;
    public String messageGuid;
    public String messageXmppId;
    public String messageXMPPGuid;
    public String threadId;
    /**
     * senderJid, senderId and fromJid hold the same sender id, and fromScreenName copies
     * senderName.
     */
    public String senderJid;
    public String senderId;
    public String fromJid;
    public String senderName;
    public String fromScreenName;
    @Nullable
    public CharSequence message;
    @Nullable
    public CharSequence replyPreview;
    @Nullable
    public String draftJson;
    @Nullable
    public String fileId;
    @Nullable
    public String fileName;
    @Nullable
    public String localFilePath;
    public String uniqueKey;
    public String sharedKey;
    public String referenceGuid;
    public String lookupKey;
    public String tag;
    @Nullable
    public ZoomMessage.FileTransferInfo fileTransferInfo;

    /**
     * serverTime and serverSideTime both hold the engine's server-side time. createTime,
     * messageTime, threadTime and displayTime hold the message stamp. The factory methods each
     * fill only some of these fields.
     */
    public long serverTime;
    public long createTime;
    public long threadTime;
    public long serverSideTime;
    public long messageTime;
    public long displayTime;
    public long lastReplyTime;
    /**
     * commentCount and commentsCount are the engine's long total; totalReplyCount and replyCount
     * hold the same total cast to int.
     */
    public long commentCount;
    public long commentsCount;
    public int replyCount;
    public int totalReplyCount;
    public int unreadReplyCount;
    public int unreadCount;
    public int newReplyCount;
    public int markUnreadCount;
    public int atAllCount;
    public int atMeCount;

    /**
     * The row view type from the TYPE_ constants, not the engine's MessageType.
     */
    public int messageType;
    public int messageState;
    public int blockType;
    public int backgroundState;
    public int threadType;
    public int threadState;
    /**
     * 1 when the message has at least one comment, otherwise 0.
     */
    public int hasCommentsOdds;

    /**
     * Starts true; createFromMessage sets it false for a deleted thread, which also makes isHidden
     * true and isTrackedForLatest false.
     */
    public boolean isDisplayable = true;
    public boolean groupedWithPrevious;
    public boolean hasFailedComments;
    public boolean isLatestTracked;
    public boolean showSelfName;
    public boolean hasPendingReply;
    public boolean isThreadItem;
    public boolean isStarredMessage;
    public boolean isStarred;
    public boolean hideActions;
    /**
     * Starts true, but canShowStatus also needs sentBySelf.
     */
    public boolean showStatus = true;
    public boolean showActionLabels;
    public boolean sentBySelf;
    public boolean replyEnabled = true;
    public boolean reactionEnabled = true;
    public boolean hideMoreReply;
    public boolean showReplyHeader;
    public boolean reactionsUnavailable;
    public boolean hideReactions;
    public boolean needIndent;
    public boolean isThreadRoot;
    public boolean isRootPending;
    public boolean isPlainBackground;
    public boolean isGroupMessage;
    public boolean isComment;
    /** Voice messages: heard already, playing now. */
    public boolean isPlayed;
    public boolean isPlaying;
    /** The bubble continues the sender's run (a smaller top corner). */
    public boolean bubbleState;

    /**
     * The item owns this list. setEmojiCountMap rebuilds it, and both getters return it live, not
     * as a copy.
     */
    @NonNull
    private final List<EmojiReaction> reactions = new ArrayList<>();
    /**
     * getComments, getReplyItems and getThreadReplies all return this same live list, so an add
     * through one shows in the others.
     */
    @NonNull
    private final List<MMMessageItem> comments = new ArrayList<>();

    @Nullable
    public static MMMessageItem createFromMessage(@Nullable ZoomMessage message, @Nullable String sessionId,
                                                  @Nullable ZoomMessenger messenger, boolean isGroup,
                                                  boolean isThreadShowAtFirst, @Nullable Context context,
                                                  @Nullable IMAddrBookItem contact, @Nullable MMFileContentMgr fileMgr) {
        // Returns null if any of the three inputs it cannot work without is missing.
        if (message == null || messenger == null || sessionId == null) {
            return null;
        }
        MMMessageItem item = new MMMessageItem();
        String myJid = messenger.getMyJid();
        item.sessionId = sessionId;
        item.messageId = message.getMessageID();
        item.messageGuid = message.getMessageXMPPGuid();
        item.messageXmppId = item.messageGuid;
        item.messageXMPPGuid = item.messageGuid;
        item.threadId = message.getThreadID();
        item.isComment = message.isComment();
        item.isGroupMessage = isGroup;
        item.senderJid = message.getSenderID();
        item.senderId = item.senderJid;
        item.fromJid = item.senderJid;
        // TextUtils.equals counts two nulls as equal.
        item.sentBySelf = TextUtils.equals(myJid, item.senderJid);
        ZoomBuddy sender = messenger.getBuddyWithJID(item.senderJid);
        // A sender known to the messenger gets its display name, which can use contact; otherwise
        // the name stored in the message is used.
        item.senderName = sender != null ? BuddyNameUtil.getBuddyDisplayName(sender, contact) : message.getSenderName();
        item.fromScreenName = item.senderName;
        item.message = message.getBody();
        item.serverTime = message.getServerSideTime();
        item.serverSideTime = item.serverTime;
        item.createTime = message.getStamp();
        item.messageTime = item.createTime;
        item.threadTime = item.createTime;
        item.displayTime = item.createTime;
        item.fileId = message.getFileID();
        item.fileName = message.getFileName();
        item.localFilePath = message.getLocalFilePath();
        item.fileTransferInfo = message.getFileTransferInfo();
        // For 3 comments: commentCount and commentsCount are 3, totalReplyCount and replyCount are
        // 3, and hasCommentsOdds is 1.
        item.commentCount = message.getTotalCommentsCount();
        item.commentsCount = item.commentCount;
        item.totalReplyCount = (int) item.commentCount;
        item.replyCount = item.totalReplyCount;
        item.hasCommentsOdds = item.commentCount > 0 ? 1 : 0;
        // The star lookup is keyed by session and the message stamp, so it runs after messageTime
        // is set.
        item.isStarred = messenger.isStarMessage(sessionId, item.messageTime);
        item.showActionLabels = true;
        item.isDisplayable = !message.IsDeletedThread();
        item.isPlayed = message.isPlayed();
        item.messageType = viewTypeOf(message.getMessageType(), item.sentBySelf);
        IMProtos.EmojiCountMap counts = message.getEmojiCountMap();
        // A new item's reaction list is already empty, so a missing map needs no clearing.
        if (counts != null) {
            item.setEmojiCountMap(counts);
        }
        return item;
    }

    /** The name the thread screen uses for the same conversion. */
    @Nullable
    public static MMMessageItem fromZoomMessage(@Nullable ZoomMessage message, @Nullable String sessionId,
                                                @Nullable ZoomMessenger messenger, boolean isGroup,
                                                boolean isThreadShowAtFirst, @Nullable Context context,
                                                @Nullable IMAddrBookItem contact, @Nullable MMFileContentMgr fileMgr) {
        MMMessageItem item = createFromMessage(message, sessionId, messenger, isGroup, isThreadShowAtFirst, context, contact, fileMgr);
        if (item != null) {
            // Thread screen rows are marked as thread items when the engine flags the message as a
            // comment.
            item.isThreadItem = item.isComment;
        }
        return item;
    }

    /**
     * Picks the received type by content and adds one for the user's own messages. Audio sent by
     * the user gives 2 + 1 = 3, TYPE_AUDIO_SEND. An unknown engine type shows as text, 0 or 1. App
     * templates map to TYPE_APP_MESSAGE in both directions.
     */
    private static int viewTypeOf(int engineType, boolean self) {
        int type;
        switch (engineType) {
            case MessageType.MessageType_Audio:
            case MessageType.MessageType_AudioV2:
                type = TYPE_AUDIO_RECEIVE;
                break;
            case MessageType.MessageType_Picture:
            case MessageType.MessageType_PNG:
            case MessageType.MessageType_GIF:
            case MessageType.MessageType_Giphy:
                type = TYPE_IMAGE_RECEIVE;
                break;
            case MessageType.MessageType_OtherFile:
                type = TYPE_FILE_RECEIVE;
                break;
            case MessageType.MessageType_FileIntegration:
                return self ? TYPE_FILE_INTEGRATION_SEND : TYPE_FILE_INTEGRATION_RECEIVE;
            case MessageType.MessageType_CodeSnippet:
                return self ? TYPE_CODE_SNIPPET_SEND : TYPE_CODE_SNIPPET_RECEIVE;
            case MessageType.MessageType_CommonAppTemplate:
                return TYPE_APP_MESSAGE;
            default:
                type = TYPE_TEXT_RECEIVE;
                break;
        }
        return self ? type + 1 : type;
    }

    /**
     * Every say-hi row has this fixed messageId. Its time goes into createTime, serverTime and
     * threadTime.
     */
    @NonNull
    public static MMMessageItem createSayHiItem(long time) {
        MMMessageItem item = new MMMessageItem();
        item.messageId = "SAY_HI_MSG_ID";
        item.messageType = TYPE_SAY_HI;
        item.createTime = time;
        item.serverTime = time;
        item.threadTime = time;
        return item;
    }

    /**
     * Unlike the say-hi row, the footer's time goes into messageTime, serverSideTime and
     * displayTime, so its createTime stays 0.
     */
    @NonNull
    public static MMMessageItem createFooterItem(long time) {
        MMMessageItem item = new MMMessageItem();
        item.messageId = "REPLY_FOOTER_MSG_ID";
        item.messageType = TYPE_REPLY_FOOTER;
        item.messageTime = time;
        item.serverSideTime = time;
        item.displayTime = time;
        return item;
    }

    /** The view a row of this type is shown in. */
    @Nullable
    public static AbsMessageView createMessageView(@NonNull Context context, int viewType) {
        // Every branch builds a new view. Text, image, file and sent-audio rows share
        // MessageTextView, which is given the view type. Time, new-message mark, say hi, load more
        // and reply footer fall through to MessageRowView.
        switch (viewType) {
            case TYPE_TEXT_RECEIVE:
            case TYPE_TEXT_SEND:
            case TYPE_IMAGE_RECEIVE:
            case TYPE_IMAGE_SEND:
            case TYPE_FILE_RECEIVE:
            case TYPE_FILE_SEND:
            case TYPE_AUDIO_SEND:
                return new MessageTextView(context, viewType);
            case TYPE_AUDIO_RECEIVE:
                return new MessageAudioReceiveView(context);
            case TYPE_FILE_INTEGRATION_RECEIVE:
                return new MessageFileIntegrationReceiveView(context);
            case TYPE_FILE_INTEGRATION_SEND:
                return new MessageFileIntegrationSendView(context);
            case TYPE_CODE_SNIPPET_RECEIVE:
                return new MessageCodeSnippetReceiveView(context);
            case TYPE_CODE_SNIPPET_SEND:
                return new MessageCodeSnippetSendView(context);
            case TYPE_COMMENT_SPLIT:
                return new CommentSplitView(context);
            case TYPE_APP_MESSAGE:
                return new MMMessageTemplateSectionGroupView(context);
            default:
                return new MessageRowView(context, viewType);
        }
    }

    /** A message inside the thread screen: the same views, indented under the root. */
    @Nullable
    public static AbsMessageView createThreadView(@NonNull Context context, int viewType) {
        // Thread views are the same classes, with setup() run on them after construction.
        AbsMessageView view = createMessageView(context, viewType);
        if (view != null) {
            view.setup();
        }
        return view;
    }

    /** A reply shown under its root in the conversation. */
    @Nullable
    public static AbsMessageView createThreadReplyView(@NonNull Context context, int viewType) {
        return createThreadView(context, viewType);
    }

    /**
     * Another name for bind.
     */
    public void bindViewHolder(@NonNull RecyclerView.ViewHolder holder) {
        bind(holder);
    }

    public void bind(@NonNull RecyclerView.ViewHolder holder) {
        // An app's card keeps no item of its own: its head and sections are built from the JSON it carries.
        if (holder.itemView instanceof MMMessageTemplateSectionGroupView) {
            MMMessageTemplateSectionGroupView card = (MMMessageTemplateSectionGroupView) holder.itemView;
            MessageTemplate template = MessageTemplateParser.parse2(message == null ? null : message.toString());
            card.setSectionData(this, template);
            MessageCardTitle head = template == null ? null : template.getHead();
            if (head != null && !TextUtils.isEmpty(head.getText())) {
                TextView title = new TextView(card.getContext());
                title.setText(head.getText());
                title.setTypeface(Typeface.DEFAULT_BOLD);
                if (head.getStyle() != null) {
                    head.getStyle().applyStyle(title);
                }
                // Index 0 puts the bold title above the sections that setSectionData added.
                card.addView(title, 0);
            }
        } else if (holder.itemView instanceof AbsMessageView) {
            ((AbsMessageView) holder.itemView).setMessageItem(this);
        }
    }

    public boolean isSystemMessage() {
        // Rows of the list itself, not messages: time, new-message mark and say hi.
        return messageType == TYPE_TIME || messageType == TYPE_NEW_MESSAGE_MARK || messageType == TYPE_SAY_HI;
    }

    public boolean isTrackedForLatest() {
        return !isSystemMessage() && isDisplayable;
    }

    /** A row that never groups with its neighbours: app cards and rows of the list itself. */
    public boolean isStandalone() {
        return messageType == TYPE_APP_MESSAGE || isSystemMessage();
    }

    public boolean isHidden() {
        return !isDisplayable;
    }

    public boolean canShowStatus() {
        return showStatus && sentBySelf;
    }

    public boolean canShowActions() {
        // A row with no messageId, such as one built without one, offers no actions.
        return !hideActions && !isSystemMessage() && messageId != null;
    }

    public boolean isReactionSupported() {
        // Reactions are off for system rows and for the comment-split and load-more rows.
        return !isSystemMessage() && messageType != TYPE_COMMENT_SPLIT && messageType != TYPE_LOAD_MORE;
    }

    public boolean isMultiLabelStyle() {
        // createFromMessage sets showActionLabels to true, so a converted message starts in the
        // multi-label style.
        return showActionLabels;
    }

    @NonNull
    public List<MMMessageItem> getComments() {
        return comments;
    }

    @NonNull
    public List<MMMessageItem> getReplyItems() {
        return comments;
    }

    @NonNull
    public List<MMMessageItem> getThreadReplies() {
        return comments;
    }

    @NonNull
    public List<EmojiReaction> getReactions() {
        return reactions;
    }

    @NonNull
    public List<EmojiReaction> getEmojiReactions() {
        return reactions;
    }

    /**
     * Returns the count of the first reaction whose emoji matches, cast to int, or 0 when none
     * matches; two nulls also match.
     */
    public int getReactionCount(@Nullable String emoji) {
        for (EmojiReaction r : reactions) {
            if (TextUtils.equals(r.getEmoji(), emoji)) {
                return (int) r.getCount();
            }
        }
        return 0;
    }

    public void setEmojiCountMap(@Nullable IMProtos.EmojiCountMap map) {
        // Clearing first makes a null map empty the list, and a new map replace it rather than add
        // to it; the map's order is kept.
        reactions.clear();
        if (map == null) {
            return;
        }
        for (IMProtos.EmojiCountMap.EmojiCount c : map.getEmojiCountsList()) {
            reactions.add(new EmojiReaction(c.getEmoji(), c.getCount(), c.getTime()));
        }
    }
}
