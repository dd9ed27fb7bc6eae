// Stand-in for the chat servers behind the engine: users and their contacts and presence,
// channels and their members, conversations and messages (threads, reactions), contact requests,
// files and stickers. A run or a test uses it to act as the far side (a contact comes online,
// sends a message, reacts, replies in a thread, sends a contact request). No network.
package standin;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class ChatServer {

    /** Presence values as the engine reports them. */
    public static final int PRESENCE_OFFLINE = 0;
    public static final int PRESENCE_ONLINE = 1;
    public static final int PRESENCE_AWAY = 2;
    public static final int PRESENCE_BUSY = 3;

    /** Contact request states. */
    public static final int REQUEST_PENDING = 0;
    public static final int REQUEST_ACCEPTED = 1;
    public static final int REQUEST_DECLINED = 2;

    public static final class User {
        @NonNull public final String jid;
        @NonNull public String name;
        @NonNull public String email;
        @Nullable public String phoneNumber;
        @Nullable public String picturePath;
        public int presence = PRESENCE_OFFLINE;
        public boolean desktopOnline;
        public boolean mobileOnline;
        public boolean robot;
        /** A bot's slash commands ("/prefix command"): command to its short description. */
        @Nullable public String commandPrefix;
        @NonNull public final Map<String, String> commands = new LinkedHashMap<>();
        public boolean room;
        /** 0 active, 1 deactivated. */
        public int accountStatus;
        @NonNull public final Set<String> contacts = new LinkedHashSet<>();
        @NonNull public final Set<String> blocked = new LinkedHashSet<>();
        @NonNull public final Set<String> starredSessions = new LinkedHashSet<>();
        @NonNull public final List<Request> requests = new ArrayList<>();
        @NonNull public final List<String> stickerFileIds = new ArrayList<>();

        User(@NonNull String jid, @NonNull String name, @NonNull String email) {
            this.jid = jid;
            this.name = name;
            this.email = email;
        }
    }

    public static final class Group {
        @NonNull public final String id;
        @NonNull public String name;
        @NonNull public String description = "";
        @NonNull public final String owner;
        /** A channel (room) rather than a group chat. */
        public boolean room = true;
        public boolean isPublic;
        public boolean restrictSameOrg;
        public boolean newMembersSeeHistory = true;
        public boolean externalUsersCanAddExternalUsers;
        public boolean broadcast;
        /** 0 everyone may post, 1 admins only, 2 the listed announcers. */
        public long announceType;
        @NonNull public final List<String> announcers = new ArrayList<>();
        @NonNull public final List<String> members = new ArrayList<>();

        Group(@NonNull String id, @NonNull String name, @NonNull String owner) {
            this.id = id;
            this.name = name;
            this.owner = owner;
        }
    }

    public static final class Message {
        @NonNull public final String id = UUID.randomUUID().toString();
        @NonNull public final String conversation;
        @NonNull public final String from;
        @NonNull public final String text;
        public final long time;
        /** The thread's root message id for a reply, else null. */
        @Nullable public final String threadId;
        @Nullable public String fileId;
        /** An app's card: the text is the card's template JSON. */
        public boolean appCard;
        /** A voice message (its recording is the attached file), and whether the receiver has heard it. */
        public boolean voice;
        public boolean played;
        /** A link to a file kept by another service (the text is the link), and a code snippet. */
        public boolean fileLink;
        public boolean codeSnippet;
        /** Emoji to the users who reacted with it. */
        @NonNull public final Map<String, Set<String>> reactions = new LinkedHashMap<>();
        public boolean deleted;

        Message(@NonNull String conversation, @NonNull String from, @NonNull String text, long time, @Nullable String threadId) {
            this.conversation = conversation;
            this.from = from;
            this.text = text;
            this.time = time;
            this.threadId = threadId;
        }
    }

    public static final class Request {
        private static int lastIndex;
        @NonNull public final String id = UUID.randomUUID().toString();
        /** The request's own number, as the engine's calls name it; it stays while other requests go. */
        public final int index = ++lastIndex;
        @NonNull public final String fromJid;
        @NonNull public final String email;
        @NonNull public final String message;
        public final long time;
        public int status = REQUEST_PENDING;
        /** 0 received, 1 sent. */
        public final int type;
        public boolean read;

        Request(@NonNull String fromJid, @NonNull String email, @NonNull String message, long time, int type) {
            this.fromJid = fromJid;
            this.email = email;
            this.message = message;
            this.time = time;
            this.type = type;
        }
    }

    /** A user's call to a contact, into the caller's meeting. */
    public static final class MeetingCall {
        @NonNull public final String fromJid;
        @NonNull public final String toJid;
        public final long meetingNumber;
        /** CALL_RINGING until the callee accepts or declines. */
        public int status = CALL_RINGING;

        MeetingCall(@NonNull String fromJid, @NonNull String toJid, long meetingNumber) {
            this.fromJid = fromJid;
            this.toJid = toJid;
            this.meetingNumber = meetingNumber;
        }
    }

    public static final int CALL_RINGING = 0;
    public static final int CALL_ACCEPTED = 1;
    public static final int CALL_DECLINED = 2;

    public static final class FileRecord {
        @NonNull public final String id = UUID.randomUUID().toString();
        @NonNull public final String name;
        @Nullable public final String localPath;
        public final long time;
        @NonNull public final String owner;

        FileRecord(@NonNull String name, @Nullable String localPath, long time, @NonNull String owner) {
            this.name = name;
            this.localPath = localPath;
            this.time = time;
            this.owner = owner;
        }
    }

    /** What a signed-in messenger hears from the server. */
    public interface Client {
        void onBuddyListChanged();

        void onBuddyChanged(@NonNull String jid);

        void onPresenceChanged(@NonNull String jid);

        void onMessage(@NonNull String sessionId, @NonNull Message message);

        void onMessageChanged(@NonNull String sessionId, @NonNull Message message);

        void onGroupChanged(@NonNull String groupId);

        void onRequest(@NonNull Request request);

        void onRequestAnswered(@NonNull String jid, boolean accepted);

        void onMeetingCall(@NonNull MeetingCall call);
    }

    @Nullable
    private static ChatServer instance;

    @NonNull
    private final Map<String, User> users = new LinkedHashMap<>();
    @NonNull
    private final Map<String, Group> groups = new LinkedHashMap<>();
    /** Conversation id to its messages, oldest first. */
    @NonNull
    private final Map<String, List<Message>> conversations = new LinkedHashMap<>();
    @NonNull
    private final Map<String, FileRecord> files = new LinkedHashMap<>();
    @NonNull
    private final Map<String, Client> clients = new LinkedHashMap<>();
    /** Texts sent to phone numbers (address-book invitations). */
    @NonNull
    private final List<String[]> invitationTexts = new ArrayList<>();
    @NonNull
    private final List<MeetingCall> meetingCalls = new ArrayList<>();
    private long clock = System.currentTimeMillis();

    @NonNull
    public static synchronized ChatServer getInstance() {
        if (instance == null) {
            instance = new ChatServer();
        }
        return instance;
    }

    public static synchronized void reset() {
        instance = null;
    }

    private ChatServer() {
    }

    private synchronized long now() {
        clock = Math.max(clock + 1, System.currentTimeMillis());
        return clock;
    }

    /** The chat address of an account's e-mail. */
    @NonNull
    public static String jidOf(@NonNull String email) {
        return email.toLowerCase(Locale.ROOT).replace('@', '.') + "@xmpp.chat";
    }

    // ----- set-up: users, contacts, channels -----

    @NonNull
    public synchronized User addUser(@NonNull String email, @NonNull String name) {
        String jid = jidOf(email);
        User u = users.get(jid);
        if (u == null) {
            u = new User(jid, name, email);
            users.put(jid, u);
        }
        return u;
    }

    @Nullable
    public synchronized User getUser(@Nullable String jid) {
        return jid == null ? null : users.get(jid);
    }

    @NonNull
    public synchronized List<User> getUsers() {
        return new ArrayList<>(users.values());
    }

    /** Makes two users each other's contacts. */
    public void makeContacts(@NonNull String jidA, @NonNull String jidB) {
        synchronized (this) {
            User a = users.get(jidA);
            User b = users.get(jidB);
            if (a == null || b == null) {
                return;
            }
            a.contacts.add(jidB);
            b.contacts.add(jidA);
        }
        Client ca = client(jidA);
        if (ca != null) {
            ca.onBuddyListChanged();
        }
        Client cb = client(jidB);
        if (cb != null) {
            cb.onBuddyListChanged();
        }
    }

    public void removeContact(@NonNull String jidA, @NonNull String jidB) {
        synchronized (this) {
            User a = users.get(jidA);
            User b = users.get(jidB);
            if (a != null) {
                a.contacts.remove(jidB);
            }
            if (b != null) {
                b.contacts.remove(jidA);
            }
        }
        Client ca = client(jidA);
        if (ca != null) {
            ca.onBuddyListChanged();
        }
    }

    /** A user comes online, goes away or offline: their contacts hear of it. */
    public void setPresence(@NonNull String jid, int presence, boolean desktop, boolean mobile) {
        List<String> contacts;
        synchronized (this) {
            User u = users.get(jid);
            if (u == null) {
                return;
            }
            u.presence = presence;
            u.desktopOnline = presence != PRESENCE_OFFLINE && desktop;
            u.mobileOnline = presence != PRESENCE_OFFLINE && mobile;
            contacts = new ArrayList<>(u.contacts);
        }
        for (String c : contacts) {
            Client cl = client(c);
            if (cl != null) {
                cl.onPresenceChanged(jid);
            }
        }
    }

    @NonNull
    public Group createGroup(@NonNull String ownerJid, @NonNull String name, boolean room, @NonNull List<String> memberJids) {
        Group g;
        synchronized (this) {
            g = new Group(UUID.randomUUID().toString(), name, ownerJid);
            g.room = room;
            g.members.add(ownerJid);
            for (String m : memberJids) {
                if (!g.members.contains(m)) {
                    g.members.add(m);
                }
            }
            groups.put(g.id, g);
        }
        notifyGroup(g);
        return g;
    }

    @Nullable
    public synchronized Group getGroup(@Nullable String id) {
        return id == null ? null : groups.get(id);
    }

    @NonNull
    public synchronized List<Group> groupsOf(@NonNull String jid) {
        List<Group> out = new ArrayList<>();
        for (Group g : groups.values()) {
            if (g.members.contains(jid)) {
                out.add(g);
            }
        }
        return out;
    }

    public void addMember(@NonNull String groupId, @NonNull String jid) {
        Group g;
        synchronized (this) {
            g = groups.get(groupId);
            if (g == null || g.members.contains(jid)) {
                return;
            }
            g.members.add(jid);
        }
        notifyGroup(g);
    }

    /** Tells every member that the channel changed. */
    public void notifyGroup(@NonNull Group g) {
        for (String m : new ArrayList<>(g.members)) {
            Client c = client(m);
            if (c != null) {
                c.onGroupChanged(g.id);
            }
        }
    }

    // ----- clients -----

    public synchronized void connect(@NonNull String jid, @NonNull Client client) {
        clients.put(jid, client);
    }

    public synchronized void disconnect(@NonNull String jid, @NonNull Client client) {
        if (clients.get(jid) == client) {
            clients.remove(jid);
        }
    }

    @Nullable
    private synchronized Client client(@NonNull String jid) {
        return clients.get(jid);
    }

    // ----- conversations -----

    /** The conversation of two users, or a channel's id. */
    @NonNull
    public static String conversationId(@NonNull String jidA, @NonNull String jidB) {
        return jidA.compareTo(jidB) < 0 ? jidA + "|" + jidB : jidB + "|" + jidA;
    }

    /** How the conversation looks from one side: the peer's jid, or the channel's id. */
    @NonNull
    public static String sessionIdFor(@NonNull String conversation, @NonNull String viewerJid) {
        int bar = conversation.indexOf('|');
        if (bar < 0) {
            return conversation;
        }
        String a = conversation.substring(0, bar);
        String b = conversation.substring(bar + 1);
        return a.equals(viewerJid) ? b : a;
    }

    @NonNull
    public String conversationOf(@NonNull String viewerJid, @NonNull String sessionId) {
        return getGroup(sessionId) != null ? sessionId : conversationId(viewerJid, sessionId);
    }

    @NonNull
    public synchronized List<Message> messages(@NonNull String conversation) {
        List<Message> l = conversations.get(conversation);
        return l == null ? new ArrayList<Message>() : new ArrayList<>(l);
    }

    /** Conversations the user takes part in. */
    @NonNull
    public synchronized List<String> conversationsOf(@NonNull String jid) {
        List<String> out = new ArrayList<>();
        for (String c : conversations.keySet()) {
            Group g = groups.get(c);
            if (g != null ? g.members.contains(jid) : (c.startsWith(jid + "|") || c.endsWith("|" + jid))) {
                out.add(c);
            }
        }
        return out;
    }

    @Nullable
    public synchronized Message findMessage(@NonNull String conversation, @Nullable String id) {
        List<Message> l = conversations.get(conversation);
        if (l == null || id == null) {
            return null;
        }
        for (Message m : l) {
            if (m.id.equals(id)) {
                return m;
            }
        }
        return null;
    }

    /**
     * The search of a user's conversations (or of one): text messages whose text contains the key,
     * or, for files, messages whose file's name does; oldest first.
     */
    @NonNull
    public synchronized List<Message> searchMessages(@NonNull String jid, @NonNull String key, @Nullable String conversation,
                                                     boolean files) {
        String k = key.toLowerCase(Locale.ROOT);
        List<Message> out = new ArrayList<>();
        for (String c : conversationsOf(jid)) {
            if (conversation != null && !conversation.equals(c)) {
                continue;
            }
            for (Message m : conversations.get(c)) {
                FileRecord f = getFile(m.fileId);
                String text = files ? (f == null ? null : f.name) : (m.fileId == null ? m.text : null);
                if (!m.deleted && text != null && text.toLowerCase(Locale.ROOT).contains(k)) {
                    out.add(m);
                }
            }
        }
        return out;
    }

    /** Whether any message replies in the thread of this root message. */
    public synchronized boolean hasReplies(@Nullable String rootId) {
        if (rootId == null) {
            return false;
        }
        for (List<Message> l : conversations.values()) {
            for (Message m : l) {
                if (rootId.equals(m.threadId) && !m.deleted) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Posts a message from a user to a session as that user sees it (a peer's jid or a channel's
     * id); a threadId makes it a reply in that thread. Everyone in the conversation hears of it.
     */
    @NonNull
    public Message sendMessage(@NonNull String fromJid, @NonNull String sessionId, @NonNull String text, @Nullable String threadId) {
        return sendMessage(fromJid, sessionId, text, threadId, null);
    }

    /** The same, with a file the server keeps (see addFile) attached. */
    @NonNull
    public Message sendMessage(@NonNull String fromJid, @NonNull String sessionId, @NonNull String text, @Nullable String threadId,
                               @Nullable String fileId) {
        String conversation = conversationOf(fromJid, sessionId);
        Message m;
        synchronized (this) {
            m = new Message(conversation, fromJid, text, now(), threadId);
            m.fileId = fileId;
            List<Message> l = conversations.get(conversation);
            if (l == null) {
                l = new ArrayList<>();
                conversations.put(conversation, l);
            }
            l.add(m);
        }
        for (String jid : participants(conversation)) {
            Client c = client(jid);
            if (c != null) {
                c.onMessage(sessionIdFor(conversation, jid), m);
            }
        }
        return m;
    }

    /** A far-side reply in a thread. */
    @NonNull
    public Message replyInThread(@NonNull String fromJid, @NonNull String sessionId, @NonNull String threadId, @NonNull String text) {
        return sendMessage(fromJid, sessionId, text, threadId);
    }

    /** A user adds (or, when already there, takes back) a reaction. */
    public void react(@NonNull String fromJid, @NonNull String sessionId, @NonNull String messageId, @NonNull String emoji) {
        String conversation = conversationOf(fromJid, sessionId);
        Message m;
        synchronized (this) {
            m = findMessage(conversation, messageId);
            if (m == null) {
                return;
            }
            Set<String> who = m.reactions.get(emoji);
            if (who == null) {
                who = new LinkedHashSet<>();
                m.reactions.put(emoji, who);
            }
            if (!who.add(fromJid)) {
                who.remove(fromJid);
                if (who.isEmpty()) {
                    m.reactions.remove(emoji);
                }
            }
        }
        for (String jid : participants(conversation)) {
            Client c = client(jid);
            if (c != null) {
                c.onMessageChanged(sessionIdFor(conversation, jid), m);
            }
        }
    }

    @NonNull
    private synchronized List<String> participants(@NonNull String conversation) {
        Group g = groups.get(conversation);
        if (g != null) {
            return new ArrayList<>(g.members);
        }
        int bar = conversation.indexOf('|');
        List<String> out = new ArrayList<>();
        out.add(conversation.substring(0, bar));
        out.add(conversation.substring(bar + 1));
        return out;
    }

    // ----- contact requests -----

    /** fromJid asks toJid to become a contact. */
    @Nullable
    public Request sendContactRequest(@NonNull String fromJid, @NonNull String toJid, @NonNull String text) {
        Request r;
        synchronized (this) {
            User from = users.get(fromJid);
            User to = users.get(toJid);
            if (from == null || to == null) {
                return null;
            }
            r = new Request(fromJid, from.email, text, now(), 0);
            to.requests.add(0, r);
            from.requests.add(0, new Request(toJid, to.email, text, r.time, 1));
        }
        Client c = client(toJid);
        if (c != null) {
            c.onRequest(r);
        }
        return r;
    }

    /** toJid answers the request of fromJid. */
    public boolean answerContactRequest(@NonNull String toJid, @NonNull String fromJid, boolean accept) {
        synchronized (this) {
            User to = users.get(toJid);
            User from = users.get(fromJid);
            if (to == null || from == null) {
                return false;
            }
            boolean found = false;
            for (Request r : to.requests) {
                if (r.type == 0 && r.fromJid.equals(fromJid) && r.status == REQUEST_PENDING) {
                    r.status = accept ? REQUEST_ACCEPTED : REQUEST_DECLINED;
                    found = true;
                }
            }
            for (Request r : from.requests) {
                if (r.type == 1 && r.fromJid.equals(toJid) && r.status == REQUEST_PENDING) {
                    r.status = accept ? REQUEST_ACCEPTED : REQUEST_DECLINED;
                }
            }
            if (!found) {
                return false;
            }
        }
        if (accept) {
            makeContacts(toJid, fromJid);
        }
        Client c = client(fromJid);
        if (c != null) {
            c.onRequestAnswered(toJid, accept);
        }
        return true;
    }

    // ----- calls into meetings -----

    /** A user calls a contact into the user's meeting: the callee's app rings. */
    @NonNull
    public MeetingCall callIntoMeeting(@NonNull String fromJid, @NonNull String toJid, long meetingNumber) {
        MeetingCall call = new MeetingCall(fromJid, toJid, meetingNumber);
        synchronized (this) {
            meetingCalls.add(call);
        }
        Client c = client(toJid);
        if (c != null) {
            c.onMeetingCall(call);
        }
        return call;
    }

    /** The callee accepts or declines the ringing call of fromJid into that meeting; the caller sees it here. */
    public synchronized void answerMeetingCall(@NonNull String toJid, @NonNull String fromJid, long meetingNumber, boolean accept) {
        for (MeetingCall call : meetingCalls) {
            if (call.toJid.equals(toJid) && call.fromJid.equals(fromJid) && call.meetingNumber == meetingNumber
                    && call.status == CALL_RINGING) {
                call.status = accept ? CALL_ACCEPTED : CALL_DECLINED;
            }
        }
    }

    // ----- files, stickers, texts -----

    @NonNull
    public synchronized FileRecord addFile(@NonNull String ownerJid, @NonNull String name, @Nullable String localPath) {
        FileRecord f = new FileRecord(name, localPath, now(), ownerJid);
        files.put(f.id, f);
        return f;
    }

    @Nullable
    public synchronized FileRecord getFile(@Nullable String id) {
        return id == null ? null : files.get(id);
    }

    /** A user's own sticker: an image file the user keeps. */
    @NonNull
    public synchronized FileRecord addSticker(@NonNull String ownerJid, @NonNull String localPath) {
        FileRecord f = addFile(ownerJid, localPath.substring(localPath.lastIndexOf('/') + 1), localPath);
        User u = users.get(ownerJid);
        if (u != null) {
            u.stickerFileIds.add(f.id);
        }
        return f;
    }

    public synchronized void sendInvitationText(@NonNull String fromJid, @NonNull String phoneNumber, @NonNull String text) {
        invitationTexts.add(new String[]{fromJid, phoneNumber, text});
    }

    /** Texts sent to phone numbers: from, number, text. */
    @NonNull
    public synchronized List<String[]> getInvitationTexts() {
        return new ArrayList<>(invitationTexts);
    }
}
