/*
 * Mutable holder for one chat message: the ids and display names of sender and receiver, the
 * content, a time value, the message type, and three flags for broadcast targets. Fields start at
 * Java defaults (null, zero, false) and are filled through the setters. No setter checks or links
 * values, so a message can, for example, have chatToAll and chatToWaitingroom both true.
 * InMeetingServiceListener.onChatMessageReceived hands these messages to listeners.
 */
package us.zoom.sdk;

/** A chat message received in the meeting, as the SDK hands it to its listeners. */
public class InMeetingChatMessage {
    private String msgId;
    /**
     * Sender and receiver ids are longs stored as given; zero is simply the default before a
     * setter runs.
     */
    private long senderUserId;
    private String senderDisplayName;
    private long receiverUserId;
    private String receiverDisplayName;
    private String content;
    /**
     * This class does not fix the unit or epoch of the time value; it stores whatever long the
     * setter gets.
     */
    private long time;
    /**
     * chatToAll, chatToAllPanelist and chatToWaitingroom are independent flags, each read back
     * exactly as set.
     */
    private boolean chatToAll;
    private boolean chatToAllPanelist;
    private boolean chatToWaitingroom;
    /**
     * Stays null until setChatMessageType is called, so callers reading it must allow for null.
     */
    private ZoomSDKChatMessageType chatMessageType;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public long getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(long senderUserId) {
        this.senderUserId = senderUserId;
    }

    public String getSenderDisplayName() {
        return senderDisplayName;
    }

    public void setSenderDisplayName(String senderDisplayName) {
        this.senderDisplayName = senderDisplayName;
    }

    public long getReceiverUserId() {
        return receiverUserId;
    }

    public void setReceiverUserId(long receiverUserId) {
        this.receiverUserId = receiverUserId;
    }

    public String getReceiverDisplayName() {
        return receiverDisplayName;
    }

    public void setReceiverDisplayName(String receiverDisplayName) {
        this.receiverDisplayName = receiverDisplayName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isChatToAll() {
        return chatToAll;
    }

    public void setChatToAll(boolean chatToAll) {
        this.chatToAll = chatToAll;
    }

    public boolean isChatToAllPanelist() {
        return chatToAllPanelist;
    }

    public void setChatToAllPanelist(boolean chatToAllPanelist) {
        this.chatToAllPanelist = chatToAllPanelist;
    }

    public boolean isChatToWaitingroom() {
        return chatToWaitingroom;
    }

    public void setChatToWaitingroom(boolean chatToWaitingroom) {
        this.chatToWaitingroom = chatToWaitingroom;
    }

    public ZoomSDKChatMessageType getChatMessageType() {
        return chatMessageType;
    }

    public void setChatMessageType(ZoomSDKChatMessageType chatMessageType) {
        this.chatMessageType = chatMessageType;
    }
}
