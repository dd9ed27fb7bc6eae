package com.belrozo.videobox.view.sip.sms;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.sip.server.IPBXFile;
import com.belrozo.videobox.sip.server.IPBXMessage;
import com.belrozo.videobox.util.FileOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of an SMS conversation: a message (text, picture or file), or a time header made by the
 * list. A message with text and files is one item whose child items are shown as separate rows.
 */
public final class SmsMessageItem {
    /** Row types, as SmsMessageAdapter creates their views. */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_TIME = 1;
    public static final int TYPE_SYSTEM = 2;
    public static final int TYPE_PIC_SEND = 3;
    public static final int TYPE_PIC_RECEIVE = 4;
    public static final int TYPE_FILE_SEND = 5;
    public static final int TYPE_FILE_RECEIVE = 6;

    /** Direction: 1 sent by the user, 2 received. */
    public static final int DIRECTION_OUT = 1;
    public static final int DIRECTION_IN = 2;

    @Nullable
    private String id;
    /** The engine message the row shows (the parent's id for a child row). */
    @Nullable
    private String messageId;
    @Nullable
    private String sessionId;
    private long timestamp;
    private int viewType;
    @Nullable
    private String text;
    private int direction = DIRECTION_IN;
    private int sendStatus;
    private int readStatus;
    @Nullable
    private PTAppProtos.PBXMessageContact fromContact;
    @NonNull
    private List<PbxFileModel> files = new ArrayList<>();
    @Nullable
    private List<SmsMessageItem> childItems;
    private boolean firstInGroup;

    @NonNull
    public static SmsMessageItem createTimeItem(@Nullable String sessionId, long timestamp) {
        SmsMessageItem item = new SmsMessageItem();
        item.sessionId = sessionId;
        item.timestamp = timestamp;
        item.viewType = TYPE_TIME;
        item.id = "time_" + timestamp;
        return item;
    }

    /** The item of an engine message; null for a null message. */
    @Nullable
    public static SmsMessageItem fromMessage(@Nullable IPBXMessage message) {
        if (message == null) {
            return null;
        }
        SmsMessageItem item = new SmsMessageItem();
        item.id = message.getID();
        item.messageId = item.id;
        item.sessionId = message.getSessionID();
        item.timestamp = message.getTimestamp();
        item.text = message.getText();
        item.direction = message.isFromMe() ? DIRECTION_OUT : DIRECTION_IN;
        item.sendStatus = message.getSendStatus();
        item.readStatus = message.getReadStatus();
        item.fromContact = message.getFromContact();
        for (IPBXFile file : message.getAllFiles()) {
            PbxFileModel model = PbxFileModel.fromFile(file);
            if (model != null) {
                item.files.add(model);
            }
        }
        if (item.files.isEmpty()) {
            item.viewType = TYPE_TEXT;
        } else {
            item.viewType = item.fileViewType(item.files.get(0));
            // Text sent with files, and every file after the first, get rows of their own.
            if (!TextUtils.isEmpty(item.text) || item.files.size() > 1) {
                List<SmsMessageItem> children = new ArrayList<>();
                for (PbxFileModel file : item.files) {
                    SmsMessageItem child = item.copy(item.fileViewType(file));
                    child.id = item.id + "_" + file.getId();
                    child.text = null;
                    child.files.add(file);
                    children.add(child);
                }
                if (!TextUtils.isEmpty(item.text)) {
                    SmsMessageItem textItem = item.copy(TYPE_TEXT);
                    textItem.id = item.id + "_text";
                    children.add(0, textItem);
                }
                item.childItems = children;
            }
        }
        return item;
    }

    /** The rows of a message with children: its children, each after the first joined to the one before. */
    @NonNull
    public static List<SmsMessageItem> splitItems(@NonNull SmsMessageItem item) {
        List<SmsMessageItem> result = new ArrayList<>();
        if (item.childItems == null || item.childItems.isEmpty()) {
            result.add(item);
            return result;
        }
        for (int i = 0; i < item.childItems.size(); i++) {
            SmsMessageItem child = item.childItems.get(i);
            child.firstInGroup = i == 0 ? item.firstInGroup : true;
            result.add(child);
        }
        return result;
    }

    private int fileViewType(@NonNull PbxFileModel file) {
        boolean picture = FileOpenHelper.isImageFile(file.getFileName());
        if (direction == DIRECTION_OUT) {
            return picture ? TYPE_PIC_SEND : TYPE_FILE_SEND;
        }
        return picture ? TYPE_PIC_RECEIVE : TYPE_FILE_RECEIVE;
    }

    @NonNull
    private SmsMessageItem copy(int type) {
        SmsMessageItem c = new SmsMessageItem();
        c.messageId = messageId;
        c.sessionId = sessionId;
        c.timestamp = timestamp;
        c.viewType = type;
        c.text = text;
        c.direction = direction;
        c.sendStatus = sendStatus;
        c.readStatus = readStatus;
        c.fromContact = fromContact;
        return c;
    }

    @Nullable
    public String getId() {
        return id;
    }

    @Nullable
    public String getMessageId() {
        return messageId;
    }

    @Nullable
    public String getSessionId() {
        return sessionId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getViewType() {
        return viewType;
    }

    @Nullable
    public String getText() {
        return text;
    }

    /** The sender's contact, compared along the list to join a sender's run of messages. */
    @Nullable
    public PTAppProtos.PBXMessageContact getContact() {
        return fromContact;
    }

    @Nullable
    public PTAppProtos.PBXMessageContact getFromContact() {
        return fromContact;
    }

    @Nullable
    public List<SmsMessageItem> getChildItems() {
        return childItems;
    }

    public boolean isFirstInGroup() {
        return firstInGroup;
    }

    public void setFirstInGroup(boolean firstInGroup) {
        this.firstInGroup = firstInGroup;
    }

    /** True when the row continues the sender's previous row (no name line). */
    public boolean isContinuous() {
        return firstInGroup;
    }

    public boolean isContinuousMessage() {
        return firstInGroup;
    }

    @NonNull
    public List<PbxFileModel> getFiles() {
        return files;
    }

    /** 2 for an unread message; 0 otherwise. */
    public int getReadStatus() {
        return readStatus;
    }

    public int getDirection() {
        return direction;
    }

    /** 2 failed, 0 delivered. */
    public int getSendStatus() {
        return sendStatus;
    }

    public int getMessageStatus() {
        return sendStatus;
    }

    public boolean isFromSelf() {
        return direction == DIRECTION_OUT;
    }

    public boolean isFromMe() {
        return isFromSelf();
    }

    public boolean isSentByMe() {
        return isFromSelf();
    }

    /** The sender's name, or the sender's number when no name is known. */
    @Nullable
    public String getFromName() {
        if (fromContact == null) {
            return null;
        }
        return TextUtils.isEmpty(fromContact.getDisplayName()) ? fromContact.getPhoneNumber() : fromContact.getDisplayName();
    }

    @Nullable
    public String getSenderName() {
        return getFromName();
    }

    @Nullable
    public String getFromDisplayName() {
        return getFromName();
    }
}
