// Stand-in for the native phone engine's SMS session: a view of one session that
// standin.PhoneServer holds, read live. Messages are indexed from the latest (index 0).
package com.belrozo.videobox.sip.server;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.ptapp.PhoneProtos;

import java.util.ArrayList;
import java.util.List;

import standin.PhoneServer;

public class IPBXMessageSession {
    /** Messages per page when a list loads a session in steps. */
    private static final int PAGE_SIZE = 30;

    @NonNull
    private final String id;

    public IPBXMessageSession(@NonNull String id) {
        this.id = id;
    }

    @Nullable
    private PhoneServer.SmsSession session() {
        return PhoneServer.get().session(id);
    }

    @NonNull
    static PTAppProtos.PBXMessageContact contactOf(@NonNull PhoneServer.SmsSession s, @NonNull String number) {
        String name = s.memberNames.get(number);
        return PTAppProtos.PBXMessageContact.newBuilder()
                .setPhoneNumber(number).setDisplayName(name == null ? "" : name).build();
    }

    @NonNull
    public String getID() {
        return id;
    }

    /** The first other member. */
    @Nullable
    public PTAppProtos.PBXMessageContact getPeerContact() {
        PhoneServer.SmsSession s = session();
        return s == null || s.members.isEmpty() ? null : contactOf(s, s.members.get(0));
    }

    @NonNull
    public List<PTAppProtos.PBXMessageContact> getContacts() {
        List<PTAppProtos.PBXMessageContact> result = new ArrayList<>();
        PhoneServer.SmsSession s = session();
        if (s != null) {
            for (String number : s.members) {
                result.add(contactOf(s, number));
            }
        }
        return result;
    }

    @NonNull
    public List<String> getMembers() {
        PhoneServer.SmsSession s = session();
        return s == null ? new ArrayList<>() : new ArrayList<>(s.members);
    }

    /** 1 with one other member, 2 for a group. */
    public int getSessionType() {
        PhoneServer.SmsSession s = session();
        return s != null && s.members.size() > 1 ? 2 : 1;
    }

    /** The other members' names (their numbers where no name is known), comma-separated. */
    @NonNull
    public String getDisplayName() {
        List<String> names = new ArrayList<>();
        for (PTAppProtos.PBXMessageContact c : getContacts()) {
            names.add(TextUtils.isEmpty(c.getDisplayName()) ? c.getPhoneNumber() : c.getDisplayName());
        }
        return TextUtils.join(", ", names);
    }

    public int getUnreadCount() {
        PhoneServer.SmsSession s = session();
        return s == null ? 0 : s.unread;
    }

    public int getUnread() {
        return getUnreadCount();
    }

    public int getStatus() {
        PhoneServer.SmsSession s = session();
        return s == null ? 0 : s.status;
    }

    public int getMessageCount() {
        PhoneServer.SmsSession s = session();
        return s == null ? 0 : s.messages.size();
    }

    @Nullable
    public IPBXMessage getLatestMessage() {
        return getMessageByIndex(0);
    }

    public long getTimestamp() {
        PhoneServer.SmsSession s = session();
        return s == null || s.messages.isEmpty() ? 0 : s.messages.get(s.messages.size() - 1).time;
    }

    @Nullable
    public String getLastMessage() {
        PhoneServer.SmsSession s = session();
        return s == null || s.messages.isEmpty() ? null : s.messages.get(s.messages.size() - 1).text;
    }

    /** index 0 is the latest message. */
    @Nullable
    public IPBXMessage getMessageByIndex(int index) {
        PhoneServer.SmsSession s = session();
        if (s == null || index < 0 || index >= s.messages.size()) {
            return null;
        }
        return new IPBXMessage(id, s.messages.get(s.messages.size() - 1 - index).id);
    }

    @Nullable
    public IPBXMessage getMessageById(@Nullable String messageId) {
        PhoneServer.SmsSession s = session();
        return s == null || messageId == null || s.message(messageId) == null ? null : new IPBXMessage(id, messageId);
    }

    /** The index (from the latest) of a message, -1 when not in the session. */
    private int indexOf(@Nullable String messageId) {
        PhoneServer.SmsSession s = session();
        if (s == null || messageId == null) {
            return -1;
        }
        int i = s.indexOf(messageId);
        return i < 0 ? -1 : s.messages.size() - 1 - i;
    }

    @NonNull
    private PhoneProtos.MessagesPageInfo page(int begin) {
        int count = Math.max(0, Math.min(PAGE_SIZE, getMessageCount() - begin));
        return PhoneProtos.MessagesPageInfo.newBuilder().setBeginIndex(begin).setActualCountLoaded(count).build();
    }

    /** The page that starts at the given message. */
    @Nullable
    public PhoneProtos.MessagesPageInfo getSettledPageInfo(@Nullable String messageId) {
        int index = indexOf(messageId);
        return index < 0 ? null : page(index);
    }

    /** The page after the given message (older messages); null when there are none. */
    @Nullable
    public PhoneProtos.MessagesPageInfo getNextPageInfo(@Nullable String messageId) {
        int index = indexOf(messageId);
        if (index < 0 || index + 1 >= getMessageCount()) {
            return null;
        }
        return page(index + 1);
    }

    @Nullable
    public IPBXFile getFileById(@Nullable String fileId) {
        PhoneServer.SmsFile f = PhoneServer.get().file(fileId);
        return f == null || !f.sessionId.equals(id) ? null : new IPBXFile(f.handle);
    }
}
