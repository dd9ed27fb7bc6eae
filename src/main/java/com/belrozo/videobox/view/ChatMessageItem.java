/*
 * Holds one conference chat message as plain public fields. The fields are copied from a
 * ConfChatMessage, either by the constructor or by fromMessageId, which looks the message up
 * through the ConfMgr singleton. chatType comes from receiverId alone: 0 gives a public message
 * (0), and any other ID gives a private one (1). createItemView picks the public or private
 * ConfChatItemView by that type, reuses the given view when its class matches, and binds this item
 * to it.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.ConfChatMessage;
import com.belrozo.videobox.confapp.ConfMgr;

public final class ChatMessageItem {

    public String messageId;
    public long senderId;
    public long receiverId;
    public String senderName;
    public String receiverName;
    @Nullable
    public String content;
    public long timeStamp;
    public boolean selfSend;
    public int chatType;  /// 0 public, 1 private
    /**
     * Neither the constructors nor update set this from the message; it stays false unless a
     * caller assigns it.
     */
    public boolean readFlag = false;
    public int msgType = -1;

    public String senderJid;
    public String receiverJid;

    /**
     * Builds an empty message: empty strings, zero IDs and timestamp, chatType 0 and msgType -1;
     * the JID fields stay null.
     */
    public ChatMessageItem() {
        messageId = "";
        senderName = "";
        receiverName = "";
        content = "";
        senderId = 0L;
        receiverId = 0L;
    }

    public ChatMessageItem(ConfChatMessage message) {
        ChatMessageItem item = this;
        item.messageId = message.getMessageID();
        item.senderId = message.getSenderID();
        item.receiverId = message.getReceiverID();
        item.senderName = message.getSenderDisplayName();
        item.receiverName = message.getReceiverDisplayName();
        item.content = message.getMessageContent();
        item.timeStamp = message.getTimeStamp();
        item.selfSend = message.isSelfSend();
        item.msgType = message.getMsgType();
        if (item.receiverId == 0) { // public
            item.chatType = 0;
        } else { // private
            item.chatType = 1;
        }
        item.senderJid = message.getSenderJid();
        item.receiverJid = message.getRecieverJid();

    }

    /**
     * Overwrites every field except readFlag in place and returns this so calls can be chained;
     * chatType follows the same receiverId rule as the constructor.
     */
    @NonNull
    private ChatMessageItem update(
            String messageId,
            long senderId,
            String senderName,
            long receiverId,
            String receiverName,
            String content,
            long timeStamp,
            boolean selfSend,
            int msgType,
            String senderJid,
            String receiverJid
    ) {
        this.messageId = messageId;
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.senderName = senderName;
        this.receiverName = receiverName;
        this.content = content;
        this.timeStamp = timeStamp;
        this.selfSend = selfSend;
        this.msgType = msgType;
        if (receiverId == 0) {
            this.chatType = 0;
        } else {
            this.chatType = 1;
        }
        this.senderJid = senderJid;
        this.receiverJid = receiverJid;

        return this;
    }


    /**
     * Returns null for a null or empty ID and for an ID that ConfMgr does not know. The read mark
     * is set only after a successful lookup, so an unknown ID is never marked.
     */
    @Nullable
    public static ChatMessageItem fromMessageId(String messageId, boolean markAsReaded) {
        if (TextUtils.isEmpty(messageId)) {
            return null;
        }
        ConfMgr confMgr = ConfMgr.getInstance();
        ConfChatMessage item = confMgr.getChatMessageItemByID(messageId);
        if (item == null) {
            return null;
        }
        if (markAsReaded) {
            confMgr.setChatMessageAsReaded(messageId);
        }
        return new ChatMessageItem(item);

    }

    /**
     * Returns null for any chatType other than 0 or 1, which can happen only when a caller assigns
     * the public field directly.
     */
    @Nullable
    private View createItemView(Context context, View contentView) {
        switch (chatType) {
            case 0:
                return createPublicItemView(context, contentView);
            case 1:
                return createPrivateItemView(context, contentView);
        }
        return null;
    }

    @NonNull
    private View createPublicItemView(Context context, View contentView) {
        ConfChatItemView view;
        // The instanceof test keeps a recycled private view out of a public row; binding always
        // runs so that a reused view drops the item it showed before.
        if (contentView instanceof ConfChatItemView.ConfChatPublicItemView) {
            view = (ConfChatItemView.ConfChatPublicItemView) contentView;
        } else {
            view = new ConfChatItemView.ConfChatPublicItemView(context);
        }
        bindView(view);

        return view;
    }

    @NonNull
    private View createPrivateItemView(Context context, View contentView) {
        ConfChatItemView view;
        if (contentView instanceof ConfChatItemView.ConfChatPrivateItemView) {
            view = (ConfChatItemView.ConfChatPrivateItemView) contentView;
        } else {
            view = new ConfChatItemView.ConfChatPrivateItemView(context);
        }
        bindView(view);
        return view;
    }


    private void bindView(ConfChatItemView view) {
        view.setChatItem(this);
    }
}
