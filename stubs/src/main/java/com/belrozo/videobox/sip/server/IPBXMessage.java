// Stand-in for the native phone engine's SMS message: a view of one message of a session that
// standin.PhoneServer holds.
package com.belrozo.videobox.sip.server;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTAppProtos;

import java.util.ArrayList;
import java.util.List;

import standin.PhoneServer;

public class IPBXMessage {
    @NonNull
    private final String sessionId;
    @NonNull
    private final String messageId;

    public IPBXMessage(@NonNull String sessionId, @NonNull String messageId) {
        this.sessionId = sessionId;
        this.messageId = messageId;
    }

    @Nullable
    private PhoneServer.SmsMessage message() {
        PhoneServer.SmsSession s = PhoneServer.get().session(sessionId);
        return s == null ? null : s.message(messageId);
    }

    @NonNull
    public String getID() {
        return messageId;
    }

    @NonNull
    public String getSessionID() {
        return sessionId;
    }

    /** True for a message the user sent, false for one received. */
    public boolean isFromMe() {
        PhoneServer.SmsMessage m = message();
        return m != null && m.direction == PhoneServer.SMS_OUT;
    }

    /** The sender: the user for a sent message, the far number for a received one. */
    @Nullable
    public PTAppProtos.PBXMessageContact getFromContact() {
        PhoneServer.SmsSession s = PhoneServer.get().session(sessionId);
        PhoneServer.SmsMessage m = message();
        if (s == null || m == null) {
            return null;
        }
        if (m.direction == PhoneServer.SMS_OUT) {
            PhoneServer server = PhoneServer.get();
            return PTAppProtos.PBXMessageContact.newBuilder()
                    .setPhoneNumber(server.myNumber == null ? "" : server.myNumber)
                    .setDisplayName(server.myName == null ? "" : server.myName).build();
        }
        return IPBXMessageSession.contactOf(s, m.fromNumber);
    }

    /** The send state: 0 delivered, 2 failed (the app's send status codes). */
    public int getSendStatus() {
        PhoneServer.SmsMessage m = message();
        return m != null && m.sendStatus == PhoneServer.SMS_FAILED ? 2 : 0;
    }

    /** 2 for a received message among the session's last unread ones, else 0. */
    public int getReadStatus() {
        PhoneServer.SmsSession s = PhoneServer.get().session(sessionId);
        int index = s == null ? -1 : s.indexOf(messageId);
        if (index < 0 || s.messages.get(index).direction != PhoneServer.SMS_IN) {
            return 0;
        }
        int laterReceived = 0;
        for (int i = index + 1; i < s.messages.size(); i++) {
            if (s.messages.get(i).direction == PhoneServer.SMS_IN) {
                laterReceived++;
            }
        }
        return laterReceived < s.unread ? 2 : 0;
    }

    /** The files sent with the message. */
    @NonNull
    public List<IPBXFile> getAllFiles() {
        List<IPBXFile> result = new ArrayList<>();
        PhoneServer.SmsMessage m = message();
        if (m != null) {
            for (String fileId : m.fileIds) {
                PhoneServer.SmsFile f = PhoneServer.get().file(fileId);
                if (f != null) {
                    result.add(new IPBXFile(f.handle));
                }
            }
        }
        return result;
    }

    @Nullable
    public String getText() {
        PhoneServer.SmsMessage m = message();
        return m == null ? null : m.text;
    }

    public long getTimestamp() {
        PhoneServer.SmsMessage m = message();
        return m == null ? 0 : m.time;
    }

    /** The number of messages in the message's session. */
    public int getMessageCount() {
        PhoneServer.SmsSession s = PhoneServer.get().session(sessionId);
        return s == null ? 0 : s.messages.size();
    }

    /** The sender for a received message, the first other member for a sent one. */
    @Nullable
    public PTAppProtos.PBXMessageContact getPeerContact() {
        PhoneServer.SmsSession s = PhoneServer.get().session(sessionId);
        PhoneServer.SmsMessage m = message();
        if (s == null || m == null) {
            return null;
        }
        if (m.direction == PhoneServer.SMS_IN) {
            return IPBXMessageSession.contactOf(s, m.fromNumber);
        }
        return s.members.isEmpty() ? null : IPBXMessageSession.contactOf(s, s.members.get(0));
    }

    @NonNull
    public List<PTAppProtos.PBXMessageContact> getContacts() {
        List<PTAppProtos.PBXMessageContact> result = new ArrayList<>();
        PhoneServer.SmsSession s = PhoneServer.get().session(sessionId);
        if (s != null) {
            for (String number : s.members) {
                result.add(IPBXMessageSession.contactOf(s, number));
            }
        }
        return result;
    }
}
