// Stand-in for the native meeting engine's Java face: ConfChatMessage, one in-meeting chat message.
package com.belrozo.videobox.confapp;

import androidx.annotation.NonNull;

import standin.MeetingServer;

public class ConfChatMessage {
    private final ConfMgr mConfMgr;
    private final MeetingServer.ChatMessage mMessage;

    ConfChatMessage(@NonNull ConfMgr confMgr, @NonNull MeetingServer.ChatMessage message) {
        mConfMgr = confMgr;
        mMessage = message;
    }

    static ConfAppProtos.ChatMessage toProto(MeetingServer.ChatMessage message) {
        return ConfAppProtos.ChatMessage.newBuilder().setId(message.id).build();
    }

    public String getMessageID() {
        return mMessage.id;
    }

    public long getSenderID() {
        return mMessage.senderNodeId;
    }

    public long getReceiverID() {
        return mMessage.receiverNodeId;
    }

    public String getSenderDisplayName() {
        return mMessage.senderName;
    }

    public String getReceiverDisplayName() {
        return mMessage.receiverName;
    }

    public String getMessageContent() {
        return mMessage.text;
    }

    public long getTimeStamp() {
        return mMessage.time;
    }

    public boolean isSelfSend() {
        MeetingServer.Participant me = mConfMgr.me();
        return me != null && me.nodeId == mMessage.senderNodeId;
    }

    /** 0 to everyone, 1 to all panelists, 4 to the waiting room, 2 private. */
    public int getMsgType() {
        return mMessage.receiverNodeId <= 4 ? (int) mMessage.receiverNodeId : 2;
    }

    public String getSenderJid() {
        MeetingServer.Meeting m = mConfMgr.meeting();
        MeetingServer.Participant p = m == null ? null : m.participant(mMessage.senderNodeId);
        return p == null ? "" : p.jid;
    }

    public String getRecieverJid() {
        MeetingServer.Meeting m = mConfMgr.meeting();
        MeetingServer.Participant p = m == null ? null : m.participant(mMessage.receiverNodeId);
        return p == null ? "" : p.jid;
    }
}
