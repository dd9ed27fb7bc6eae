// Stand-in for the native chat engine of the signed-in account: contacts, presence, channels,
// sessions, messages and contact requests as standin.ChatServer holds them for this user.
// Commands go to the server; what the server sends back is fired as ZoomMessengerUI events,
// posted to the main thread. No network.
package com.belrozo.videobox.ptapp.mm;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.IMCallbackUI;
import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.IncomingCallManager;
import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.ptapp.ThreadDataProvider;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.ChatServer;

public class ZoomMessenger implements ChatServer.Client {

    /** Buddy group type of the chat bots. */
    public static final int BUDDY_GROUP_TYPE_ROBOTS = 61;
    /** Session id under which contact requests are notified. */
    public static final String CONTACT_REQUESTS_SESSION_ID = "contact_requests_session";

    @NonNull
    private final String myJid;
    @NonNull
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connected;
    private int blockAll;
    private int myPresence = ChatServer.PRESENCE_ONLINE;
    @NonNull
    private final Map<String, MMZoomBuddyGroup> personalGroups = new LinkedHashMap<>();
    @NonNull
    private final ThreadDataProvider threadDataProvider = new ThreadDataProvider();
    @Nullable
    private ZoomBuddySearchData lastSearch;
    private int nextRequestId = 1;

    public ZoomMessenger(@NonNull String email, @NonNull String name, @Nullable String phoneNumber) {
        ChatServer.User me = ChatServer.getInstance().addUser(email, name);
        if (phoneNumber != null) {
            me.phoneNumber = phoneNumber;
        }
        myJid = me.jid;
    }

    private void post(@NonNull Runnable r) {
        mainHandler.post(r);
    }

    @NonNull
    public String getMyJid() {
        return myJid;
    }

    // ----- connection -----

    /** Connects to the chat server; the result comes as onBeginConnect / onConnectReturn. */
    public void connect() {
        ChatServer.getInstance().connect(myJid, this);
        ChatServer.getInstance().setPresence(myJid, myPresence, false, true);
        post(new Runnable() {
            @Override
            public void run() {
                ZoomMessengerUI.getInstance().dispatchBeginConnect();
                connected = true;
                ZoomMessengerUI.getInstance().dispatchConnectReturn(0);
                ZoomMessengerUI.getInstance().dispatchBuddyListUpdated();
                ZoomMessengerUI.getInstance().dispatchChatSessionListUpdate();
            }
        });
    }

    public void disconnect() {
        connected = false;
        ChatServer.getInstance().setPresence(myJid, ChatServer.PRESENCE_OFFLINE, false, false);
        ChatServer.getInstance().disconnect(myJid, this);
        ZoomMessengerUI.getInstance().resetConnectionStatus();
    }

    /** Something arrived for this user while away: lists are read again. */
    public void refreshFromServer() {
        post(new Runnable() {
            @Override
            public void run() {
                ZoomMessengerUI.getInstance().dispatchBuddyListUpdated();
                ZoomMessengerUI.getInstance().dispatchChatSessionListUpdate();
            }
        });
    }

    public boolean isConnectionGood() {
        return connected;
    }

    // ----- myself and contacts -----

    @Nullable
    public ZoomBuddy getMyself() {
        return getBuddyWithJID(myJid);
    }

    public int getMyPresence() {
        return myPresence;
    }

    /** 0: the presence was set by the user, not by the device state. */
    public int getMyPresenceStatus() {
        return 0;
    }

    @NonNull
    public List<ZoomBuddy> getContacts() {
        List<ZoomBuddy> out = new ArrayList<>();
        ChatServer.User me = ChatServer.getInstance().getUser(myJid);
        if (me == null) {
            return out;
        }
        for (String jid : new ArrayList<>(me.contacts)) {
            ZoomBuddy b = getBuddyWithJID(jid);
            if (b != null) {
                out.add(b);
            }
        }
        return out;
    }

    @Nullable
    public ZoomBuddy getBuddyWithJID(@Nullable String jid) {
        ChatServer.User u = ChatServer.getInstance().getUser(jid);
        return u == null ? null : new ZoomBuddy(u);
    }

    @Nullable
    public ZoomBuddy getBuddyWithPhoneNumber(@Nullable String number) {
        if (number == null) {
            return null;
        }
        for (ChatServer.User u : ChatServer.getInstance().getUsers()) {
            if (number.equals(u.phoneNumber)) {
                return new ZoomBuddy(u);
            }
        }
        return null;
    }

    /** Contacts whose phone number is this number (matched type 1: the phone number). */
    @NonNull
    public PTAppProtos.NumberMatchedBuddyItemList getBuddyWithNumber(@Nullable String number) {
        PTAppProtos.NumberMatchedBuddyItemList.Builder b = PTAppProtos.NumberMatchedBuddyItemList.newBuilder();
        if (number != null) {
            for (ZoomBuddy buddy : getContacts()) {
                if (number.equals(buddy.getPhoneNumber())) {
                    b.addItemList(PTAppProtos.NumberMatchedBuddyItem.newBuilder().setJid(buddy.getJid()).setMatchedType(1));
                }
            }
        }
        return b.build();
    }

    public boolean isMyContact(@Nullable String jid) {
        ChatServer.User me = ChatServer.getInstance().getUser(myJid);
        return me != null && jid != null && me.contacts.contains(jid);
    }

    /** The contacts that are room systems. */
    @NonNull
    public PTAppProtos.AllBuddyInfo getAllRooms() {
        PTAppProtos.AllBuddyInfo.Builder b = PTAppProtos.AllBuddyInfo.newBuilder();
        for (ZoomBuddy buddy : getContacts()) {
            if (buddy.isZoomRoom()) {
                b.addJids(buddy.getJid());
                b.addScreenName(buddy.getScreenName());
                b.addPhoneNumber(buddy.getPhoneNumber() == null ? "" : buddy.getPhoneNumber());
                b.addIsBuddy(true);
                b.addIsDesktopOnLine(buddy.isDesktopOnline());
                b.addIsMobileOnLine(buddy.isMobileOnline());
                b.addEmail(buddy.getEmail());
                b.addIsZoomRoom(true);
                ICloudSIPCallNumber sip = buddy.getCloudSIPCallNumber();
                b.addSipPhoneNumber(sip == null || sip.getExtension() == null ? "" : sip.getExtension());
                b.addIsPZROnLine(false);
            }
        }
        return b.build();
    }

    /** The contacts of one kind: type 61 the chat bots. */
    @Nullable
    public ZoomBuddyGroup getBuddyGroupByType(int type) {
        if (type != BUDDY_GROUP_TYPE_ROBOTS) {
            return null;
        }
        List<ZoomBuddy> robots = new ArrayList<>();
        for (ChatServer.User u : ChatServer.getInstance().getUsers()) {
            if (u.robot) {
                robots.add(new ZoomBuddy(u));
            }
        }
        return new ZoomBuddyGroup(robots);
    }

    /** Chat bots that are members of the channel. */
    @NonNull
    public List<String> getAllRobotBuddies(@Nullable String sessionId) {
        List<String> out = new ArrayList<>();
        ChatServer.Group g = ChatServer.getInstance().getGroup(sessionId);
        if (g == null) {
            return out;
        }
        for (String jid : g.members) {
            ChatServer.User u = ChatServer.getInstance().getUser(jid);
            if (u != null && u.robot) {
                out.add(jid);
            }
        }
        return out;
    }

    /** The bot command the user sent last: the bot and the whole text sent ("/prefix command"). */
    @Nullable
    private IMProtos.RobotCommand lastUsedRobotCommand;

    @Nullable
    public IMProtos.RobotCommand getLastUsedRobotCommand() {
        return lastUsedRobotCommand;
    }

    /** Asks for presence of these users; the answer comes as Indicate_GetContactsPresence. */
    public boolean getBuddiesPresence(@Nullable final List<String> jids, boolean force) {
        if (jids == null || jids.isEmpty()) {
            return false;
        }
        final List<String> fetched = new ArrayList<>();
        final List<String> failed = new ArrayList<>();
        for (String jid : jids) {
            (ChatServer.getInstance().getUser(jid) != null ? fetched : failed).add(jid);
        }
        post(new Runnable() {
            @Override
            public void run() {
                ZoomMessengerUI.getInstance().dispatchGetContactsPresence(fetched, failed);
            }
        });
        return true;
    }

    /** The contact cards last fetched, by jid: a fetch reports an update only when one changed. */
    private final Map<String, String> fetchedVCards = new HashMap<>();

    public void refreshBuddyVCards(@Nullable final List<String> jids) {
        if (jids == null) {
            return;
        }
        final List<String> changed = new ArrayList<>();
        for (String jid : jids) {
            ChatServer.User user = ChatServer.getInstance().getUser(jid);
            String card = user == null ? null : user.name + '\n' + user.email + '\n' + user.phoneNumber + '\n'
                    + user.picturePath + '\n' + user.accountStatus;
            if (card != null && !card.equals(fetchedVCards.put(jid, card))) {
                changed.add(jid);
            }
        }
        if (changed.isEmpty()) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (String jid : changed) {
                    ZoomMessengerUI.getInstance().dispatchBuddyInfoUpdated(jid);
                }
            }
        });
    }

    public void refreshBuddyVCard(@Nullable String jid, boolean force) {
        if (jid != null) {
            List<String> l = new ArrayList<>();
            l.add(jid);
            refreshBuddyVCards(l);
        }
    }

    /**
     * Searches the directory for users whose name or e-mail contains the key; the answer comes as
     * onSearchBuddyByKey, and getBuddySearchData holds the found users.
     */
    public boolean searchBuddyByKey(@Nullable final String key) {
        if (key == null || key.trim().isEmpty()) {
            return false;
        }
        String k = key.trim().toLowerCase(Locale.ROOT);
        final List<ZoomBuddy> found = new ArrayList<>();
        for (ChatServer.User u : ChatServer.getInstance().getUsers()) {
            if (!u.jid.equals(myJid) && (u.name.toLowerCase(Locale.ROOT).contains(k) || u.email.toLowerCase(Locale.ROOT).contains(k))) {
                found.add(new ZoomBuddy(u));
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                lastSearch = new ZoomBuddySearchData(key, found);
                ZoomMessengerUI.getInstance().dispatchSearchBuddyByKey(key, 0);
            }
        });
        return true;
    }

    @Nullable
    public ZoomBuddySearchData getBuddySearchData() {
        return lastSearch;
    }

    /** Local search of contacts and channels; returns the request id, the answer comes through IMCallbackUI. */
    @Nullable
    String localSearch(@NonNull IMProtos.LocalSearchContactFilter filter) {
        final String reqId = String.valueOf(nextRequestId++);
        String k = filter.getKeyWord().toLowerCase(Locale.ROOT);
        int max = filter.hasMaxCount() && filter.getMaxCount() > 0 ? filter.getMaxCount() : Integer.MAX_VALUE;
        final List<String> result = new ArrayList<>();
        if (!filter.hasNeedSearchBuddy() || filter.getNeedSearchBuddy()) {
            for (ZoomBuddy b : getContacts()) {
                if (result.size() < max && (b.getScreenName().toLowerCase(Locale.ROOT).contains(k) || b.getEmail().toLowerCase(Locale.ROOT).contains(k))) {
                    result.add(b.getJid());
                }
            }
        }
        if (filter.getNeedSearchChannel()) {
            for (ChatServer.Group g : ChatServer.getInstance().groupsOf(myJid)) {
                if (result.size() < max && g.name.toLowerCase(Locale.ROOT).contains(k)) {
                    result.add(g.id);
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                IMCallbackUI.getInstance().dispatchLocalSearchContactResponse(reqId, result);
            }
        });
        return reqId;
    }

    /** The server's search of messages (files: by file name); the answer comes through IMCallbackUI. */
    @NonNull
    String searchMessages(@NonNull String key, @Nullable String sessionId, boolean files) {
        final String reqId = String.valueOf(nextRequestId++);
        String conversation = sessionId == null || sessionId.isEmpty() ? null : ChatServer.getInstance().conversationOf(myJid, sessionId);
        final List<ZoomMessage> found = new ArrayList<>();
        for (ChatServer.Message m : ChatServer.getInstance().searchMessages(myJid, key, conversation, files)) {
            found.add(new ZoomMessage(m));
        }
        post(new Runnable() {
            @Override
            public void run() {
                IMCallbackUI.getInstance().dispatchSearchMessageResponse(reqId, found);
            }
        });
        return reqId;
    }

    // ----- blocking, options -----

    /** 2: the user blocks all messages. */
    public int blockAll_Get() {
        return blockAll;
    }

    @NonNull
    public List<String> blockUserGetAll() {
        ChatServer.User me = ChatServer.getInstance().getUser(myJid);
        return me == null ? new ArrayList<String>() : new ArrayList<>(me.blocked);
    }

    /** End-to-end encryption is off for the account (0). */
    public int e2eGetMyOption() {
        return 0;
    }

    /** Messages may be sent without end-to-end encryption (0). */
    public int e2eGetCanSendMessageCipher() {
        return 0;
    }

    /** Chat is on for the account (1; 2 would be chat turned off). */
    public int imChatGetOption() {
        return 1;
    }

    public boolean isIMChatOptionChanged() {
        return false;
    }

    public boolean isShowPresenceToExternalContacts() {
        return true;
    }

    public boolean isAllowAddExternalContactToPublicRoom() {
        return true;
    }

    /** Largest number of members a group may have. */
    public int getGroupLimitCount(boolean isPublic) {
        return 500;
    }

    /** Whether a personal contact group is too large to list at once. */
    public boolean isAnyBuddyGroupLarge() {
        for (MMZoomBuddyGroup g : personalGroups.values()) {
            if (g.getBuddyCount() > getGroupLimitCount(false)) {
                return true;
            }
        }
        return false;
    }

    /** Deletes a personal contact group; the contacts lists hear of it as onIndicateBuddyListUpdated. */
    public boolean deletePersonalBuddyGroup(@Nullable String groupId) {
        if (groupId == null || personalGroups.remove(groupId) == null) {
            return false;
        }
        post(new Runnable() {
            @Override
            public void run() {
                ZoomMessengerUI.getInstance().dispatchBuddyListUpdated();
            }
        });
        return true;
    }

    /** A personal contact group of the user (kept by the engine): its id, name and members. */
    @NonNull
    public MMZoomBuddyGroup addPersonalBuddyGroup(@NonNull String name, @NonNull List<String> buddyJids) {
        MMZoomBuddyGroup group = new MMZoomBuddyGroup(java.util.UUID.randomUUID().toString(), name, buddyJids);
        personalGroups.put(group.getXmppGroupID(), group);
        return group;
    }

    public int getPersonalBuddyGroupCount() {
        return personalGroups.size();
    }

    @Nullable
    public MMZoomBuddyGroup getPersonalBuddyGroupAt(int index) {
        List<MMZoomBuddyGroup> groups = new ArrayList<>(personalGroups.values());
        return index < 0 || index >= groups.size() ? null : groups.get(index);
    }

    // ----- channels -----

    public int getGroupCount() {
        return ChatServer.getInstance().groupsOf(myJid).size();
    }

    @Nullable
    public ZoomGroup getGroupAt(int index) {
        List<ChatServer.Group> groups = ChatServer.getInstance().groupsOf(myJid);
        return index < 0 || index >= groups.size() ? null : new ZoomGroup(groups.get(index), this);
    }

    @Nullable
    public ZoomGroup getGroupById(@Nullable String groupId) {
        ChatServer.Group g = ChatServer.getInstance().getGroup(groupId);
        return g == null || !g.members.contains(myJid) ? null : new ZoomGroup(g, this);
    }

    public void refreshGroupInfo(@Nullable final String groupId) {
        if (ChatServer.getInstance().getGroup(groupId) == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                ZoomMessengerUI.getInstance().dispatchGroupInfoUpdated(groupId);
            }
        });
    }

    /** Adds people to a channel of the user's; the server tells its members. */
    public boolean addBuddyToGroup(@Nullable String groupId, @Nullable List<String> jids) {
        if (getGroupById(groupId) == null || jids == null || !connected) {
            return false;
        }
        for (String jid : jids) {
            ChatServer.getInstance().addMember(groupId, jid);
        }
        return true;
    }

    /**
     * Changes a channel's settings; only its owner may. The answer comes as onGroupAction (0 done,
     * 1 refused) with the action GroupAction.ACTION_MODIFY_PROPERTY.
     */
    public boolean modifyGroupProperty(@Nullable final String groupId, @Nullable String name, @Nullable String desc,
            boolean isPublic, boolean restrictSameOrg, boolean newMembersSeeHistory, boolean isMuc,
            boolean externalUsersCanAddExternalUsers, long announceType, @Nullable List<String> announcers) {
        final ChatServer.Group g = ChatServer.getInstance().getGroup(groupId);
        if (g == null || !connected) {
            return false;
        }
        final int result;
        if (g.owner.equals(myJid)) {
            if (name != null) {
                g.name = name;
            }
            if (desc != null) {
                g.description = desc;
            }
            g.isPublic = isPublic;
            g.restrictSameOrg = restrictSameOrg;
            g.newMembersSeeHistory = newMembersSeeHistory;
            g.room = !isMuc;
            g.externalUsersCanAddExternalUsers = externalUsersCanAddExternalUsers;
            g.announceType = announceType;
            g.announcers.clear();
            if (announcers != null) {
                g.announcers.addAll(announcers);
            }
            result = 0;
        } else {
            result = 1;
        }
        post(new Runnable() {
            @Override
            public void run() {
                ZoomMessengerUI.getInstance().dispatchGroupAction(result,
                        new GroupAction(GroupAction.ACTION_MODIFY_PROPERTY, g.id, myJid), myJid);
                if (result == 0) {
                    ChatServer.getInstance().notifyGroup(g);
                }
            }
        });
        return true;
    }

    // ----- sessions -----

    @NonNull
    private List<String> sessionIds() {
        List<String> out = new ArrayList<>();
        for (String c : ChatServer.getInstance().conversationsOf(myJid)) {
            out.add(ChatServer.sessionIdFor(c, myJid));
        }
        return out;
    }

    /** Time of the session's newest message, 0 without messages. */
    public long getLastMessageTime(@Nullable String sessionId) {
        if (sessionId == null) {
            return 0;
        }
        long t = 0;
        for (ChatServer.Message m : ChatServer.getInstance().messages(ChatServer.getInstance().conversationOf(myJid, sessionId))) {
            t = Math.max(t, m.time);
        }
        return t;
    }

    public int getChatSessionCount() {
        return sessionIds().size();
    }

    @Nullable
    public ZoomChatSession getSessionAt(int index) {
        List<String> ids = sessionIds();
        return index < 0 || index >= ids.size() ? null : new ZoomChatSession(this, ids.get(index));
    }

    /** The session with a contact or channel; null for an unknown id. */
    @Nullable
    public ZoomChatSession getSessionById(@Nullable String sessionId) {
        if (sessionId == null) {
            return null;
        }
        if (ChatServer.getInstance().getGroup(sessionId) == null && ChatServer.getInstance().getUser(sessionId) == null) {
            return null;
        }
        return new ZoomChatSession(this, sessionId);
    }

    /** The session only when it already has messages. */
    @Nullable
    public ZoomChatSession findSessionById(@Nullable String sessionId) {
        return sessionId != null && sessionIds().contains(sessionId) ? new ZoomChatSession(this, sessionId) : null;
    }

    @NonNull
    public String getContactRequestsSessionID() {
        return CONTACT_REQUESTS_SESSION_ID;
    }

    /** Messages of the session that could not be sent: none, since the server takes every one. */
    @NonNull
    public List<String> getSendFailedMessages(@Nullable String sessionId) {
        return new ArrayList<>();
    }

    @NonNull
    public ThreadDataProvider getThreadDataProvider() {
        return threadDataProvider;
    }

    @NonNull
    public List<String> starSessionGetAll() {
        ChatServer.User me = ChatServer.getInstance().getUser(myJid);
        return me == null ? new ArrayList<String>() : new ArrayList<>(me.starredSessions);
    }

    public boolean isStarSession(@Nullable String sessionId) {
        return starSessionGetAll().contains(sessionId);
    }

    public boolean starSessionSetStar(@Nullable String sessionId, boolean star) {
        ChatServer.User me = ChatServer.getInstance().getUser(myJid);
        if (me == null || sessionId == null) {
            return false;
        }
        return star ? me.starredSessions.add(sessionId) : me.starredSessions.remove(sessionId);
    }

    /** Whether the message of that time in the session is starred: messages are not starred here. */
    public boolean isStarMessage(@Nullable String sessionId, long messageTime) {
        return false;
    }

    /** Sends a text to a session (contact jid or channel id); the result comes as onConfirm_MessageSent. */
    @Nullable
    public String sendText(@NonNull final String sessionId, @NonNull String text, @Nullable String threadId) {
        if (!connected) {
            return null;
        }
        ChatServer.Message m = ChatServer.getInstance().sendMessage(myJid, sessionId, text, threadId);
        for (ChatServer.User u : ChatServer.getInstance().getUsers()) {
            if (u.robot && u.commandPrefix != null && (text + " ").startsWith(u.commandPrefix + " ")) {
                lastUsedRobotCommand = IMProtos.RobotCommand.newBuilder().setJid(u.jid).setCommand(text).build();
            }
        }
        return m.id;
    }

    /** Sends a file (a picture, a document) to a conversation or a thread; the server keeps it. */
    @Nullable
    public String sendFile(@NonNull String sessionId, @NonNull String path, @Nullable String threadId) {
        if (!connected) {
            return null;
        }
        java.io.File file = new java.io.File(path);
        ChatServer.FileRecord f = ChatServer.getInstance().addFile(myJid, file.getName(), path);
        ChatServer.Message m = ChatServer.getInstance().sendMessage(myJid, sessionId, "", threadId, f.id);
        return m.id;
    }

    /** Puts the user's reaction on a message, or takes it back when already there. */
    public boolean addEmojiForMessage(@NonNull String sessionId, @NonNull String messageId, @NonNull String emoji) {
        if (!connected) {
            return false;
        }
        ChatServer.getInstance().react(myJid, sessionId, messageId, emoji);
        return true;
    }

    /** Invites contacts to a meeting: each gets a message with the invitation. */
    public boolean inviteToMeeting(@NonNull String[] jids, @Nullable String message, long meetingNumber, @Nullable String groupId) {
        if (!connected) {
            return false;
        }
        String text = message == null || message.isEmpty() ? String.valueOf(meetingNumber) : message;
        if (groupId != null && ChatServer.getInstance().getGroup(groupId) != null) {
            ChatServer.getInstance().sendMessage(myJid, groupId, text, null);
            return true;
        }
        for (String jid : jids) {
            ChatServer.getInstance().sendMessage(myJid, jid, text, null);
        }
        return true;
    }

    // ----- contact requests -----

    @NonNull
    private List<ChatServer.Request> requests() {
        ChatServer.User me = ChatServer.getInstance().getUser(myJid);
        return me == null ? new ArrayList<ChatServer.Request>() : me.requests;
    }

    public int getSubscribeRequestCount() {
        return requests().size();
    }

    @Nullable
    public ZoomSubscribeRequest getSubscribeRequestAt(int index) {
        List<ChatServer.Request> l = requests();
        return index < 0 || index >= l.size() ? null : new ZoomSubscribeRequest(l.get(index));
    }

    public int getUnreadRequestCount() {
        int n = 0;
        for (ChatServer.Request r : requests()) {
            if (!r.read && r.type == 0 && r.status == ChatServer.REQUEST_PENDING) {
                n++;
            }
        }
        return n;
    }

    public boolean setAllRequestAsReaded() {
        boolean changed = false;
        for (ChatServer.Request r : requests()) {
            if (!r.read) {
                r.read = true;
                changed = true;
            }
        }
        return changed;
    }

    public void syncAllSubScribeReqAsReaded() {
        setAllRequestAsReaded();
    }

    public boolean deleteSubscribeRequest(int index) {
        List<ChatServer.Request> l = requests();
        ChatServer.Request r = null;
        for (ChatServer.Request each : l) {
            if (each.index == index) {
                r = each;
            }
        }
        if (r == null) {
            return false;
        }
        l.remove(r);
        final String jid = r.fromJid;
        post(new Runnable() {
            @Override
            public void run() {
                ZoomMessengerUI.getInstance().dispatchSubscribeRequestUpdated(jid);
            }
        });
        return true;
    }

    /** Accepts or declines the contact request of jid; the updated request comes as onNotifySubscribeRequestUpdated. */
    public boolean ackBuddySubscribe(@Nullable final String jid, boolean accept) {
        if (jid == null || !connected || !ChatServer.getInstance().answerContactRequest(myJid, jid, accept)) {
            return false;
        }
        post(new Runnable() {
            @Override
            public void run() {
                ZoomMessengerUI.getInstance().dispatchSubscribeRequestUpdated(jid);
            }
        });
        return true;
    }

    // ----- what the server sends (ChatServer.Client) -----

    @Override
    public void onBuddyListChanged() {
        post(new Runnable() {
            @Override
            public void run() {
                ZoomMessengerUI.getInstance().dispatchBuddyListUpdated();
            }
        });
    }

    @Override
    public void onBuddyChanged(@NonNull final String jid) {
        post(new Runnable() {
            @Override
            public void run() {
                ZoomMessengerUI.getInstance().dispatchBuddyInfoUpdated(jid);
            }
        });
    }

    @Override
    public void onPresenceChanged(@NonNull final String jid) {
        post(new Runnable() {
            @Override
            public void run() {
                ZoomMessengerUI.getInstance().dispatchBuddyPresenceChanged(jid);
            }
        });
    }

    @Override
    public void onMessage(@NonNull final String sessionId, @NonNull final ChatServer.Message message) {
        post(new Runnable() {
            @Override
            public void run() {
                if (message.from.equals(myJid)) {
                    ZoomMessengerUI.getInstance().dispatchMessageSent(sessionId, message.id, 0);
                } else {
                    ZoomMessengerUI.getInstance().dispatchMessageReceived(sessionId, message.id, message.id);
                }
                ZoomMessengerUI.getInstance().dispatchChatSessionListUpdate();
            }
        });
    }

    @Override
    public void onMessageChanged(@NonNull final String sessionId, @NonNull final ChatServer.Message message) {
        post(new Runnable() {
            @Override
            public void run() {
                ZoomMessengerUI.getInstance().dispatchChatSessionListUpdate();
            }
        });
    }

    @Override
    public void onGroupChanged(@NonNull final String groupId) {
        post(new Runnable() {
            @Override
            public void run() {
                ZoomMessengerUI.getInstance().dispatchGroupInfoUpdated(groupId);
            }
        });
    }

    @Override
    public void onRequest(@NonNull final ChatServer.Request request) {
        post(new Runnable() {
            @Override
            public void run() {
                ZoomMessengerUI.getInstance().dispatchSubscribeRequest(request.fromJid, request.message);
            }
        });
    }

    /** A contact calls the user into a meeting: the app's incoming-call handler hears of it. */
    @Override
    public void onMeetingCall(@NonNull ChatServer.MeetingCall call) {
        ChatServer.User from = ChatServer.getInstance().getUser(call.fromJid);
        final PTAppProtos.InvitationItem invitation = PTAppProtos.InvitationItem.newBuilder()
                .setMeetingNumber(call.meetingNumber).setSenderJID(call.fromJid)
                .setFromUserScreenName(from == null ? "" : from.name).build();
        post(new Runnable() {
            @Override
            public void run() {
                IncomingCallManager.getInstance().onConfInvitation(invitation);
            }
        });
    }

    /** Accepts or declines a contact's call into a meeting; the caller learns it from the server. */
    public void answerMeetingCall(@Nullable String fromJid, long meetingNumber, boolean accept) {
        if (connected && fromJid != null) {
            ChatServer.getInstance().answerMeetingCall(myJid, fromJid, meetingNumber, accept);
        }
    }

    @Override
    public void onRequestAnswered(@NonNull final String jid, final boolean accepted) {
        post(new Runnable() {
            @Override
            public void run() {
                if (accepted) {
                    ZoomMessengerUI.getInstance().dispatchSubscriptionAccepted(jid);
                } else {
                    ZoomMessengerUI.getInstance().dispatchSubscriptionDenied(jid);
                }
                ZoomMessengerUI.getInstance().dispatchSubscribeRequestUpdated(jid);
            }
        });
    }
}
