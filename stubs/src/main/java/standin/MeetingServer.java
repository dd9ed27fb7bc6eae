// Stand-in for the meeting servers behind the native meeting engine: the meetings that exist and
// who is in them. A run or a test starts meetings here and plays the far side (participants who
// join, leave, mute, raise a hand, chat, ask, share or record); the engine stand-in (ConfMgr)
// joins them and sends its commands here. State is in memory only.
package standin;

import com.belrozo.videobox.confapp.CMM_NONVERBAL_FEEDBACK;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MeetingServer {

    /** Join refusals returned by {@link #join} through {@link #getLastJoinError()}. */
    public static final int JOIN_OK = 0;
    public static final int JOIN_NO_MEETING = 1;
    public static final int JOIN_WRONG_PASSCODE = 2;
    public static final int JOIN_LOCKED = 3;
    public static final int JOIN_ENDED = 4;
    /** The meeting admits only those registered for it (registerUrl), and the user is not. */
    public static final int JOIN_NOT_REGISTERED = 5;
    /** The user is the meeting's host and is in another meeting they host. */
    public static final int JOIN_HOST_IN_OTHER_MEETING = 6;
    /** The meeting requires real-name authentication: the user's account has no phone bound. */
    public static final int JOIN_NO_REAL_NAME = 7;

    /** Roles of a participant. */
    public static final int ROLE_ATTENDEE = 0;
    public static final int ROLE_HOST = 1;
    public static final int ROLE_COHOST = 2;
    public static final int ROLE_PANELIST = 3;
    public static final int ROLE_WEBINAR_ATTENDEE = 4;

    /** Told to clients through onParticipantChanged: a participant's meeting window came to or left the front. */
    public static final int ATTENTION_CHANGED = 72;

    /** Audio connection types, as the engine reports them. */
    public static final int AUDIO_VOIP = 0;
    public static final int AUDIO_PHONE = 1;
    public static final int AUDIO_NONE = 2;

    /** The meetings' web site: join links and sign-in pages. */
    public static final String WEB = "https://meetings.example";
    /** Where every meeting can be dialled into, and called out to: ISO id, country, calling code, number. */
    public static final String[][] PHONE_COUNTRIES = {
            {"US", "United States", "+1", "+1 555 0100 100"},
            {"DE", "Germany", "+49", "+49 30 5550 1001"}};

    /** The engine side of a joined meeting: told of everything that changes in it. */
    public interface Client {
        void onParticipantJoined(Meeting meeting, Participant p);

        void onParticipantLeft(Meeting meeting, Participant p);

        /** what: the user status code (USER_CMD numbering: 9 audio, 4 video, 36/37 hand …). */
        void onParticipantChanged(Meeting meeting, Participant p, int what, int value);

        void onChatMessage(Meeting meeting, ChatMessage message);

        /** A participant sent an emoji reaction (type 1-6, skin tone). */
        void onReaction(Meeting meeting, Participant p, int reactionType, int skinTone);

        void onQuestion(Meeting meeting, Question question, Answer answer);

        void onShareChanged(Meeting meeting, long sharingNodeId);

        void onRecordingChanged(Meeting meeting);

        /** what: the conference event code (28 chat privilege, 41 topic …). */
        void onMeetingChanged(Meeting meeting, int what, long value);

        void onMeetingEnded(Meeting meeting, int reason);

        /** Breakout rooms opened, closed, or someone moved between them. */
        void onRoomsChanged(Meeting meeting);

        /** The host joined a meeting that waited for them: p, who waited, is now in. */
        void onHostJoined(Meeting meeting, Participant p);
    }

    /** A breakout room and the participants the host assigned to it. */
    public static final class Room {
        public final String id;
        public final String name;
        public final List<Long> assigned = new ArrayList<>();

        Room(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static final class Participant {
        public final long nodeId;
        public String name;
        public String email = "";
        public final String jid;
        public int role;
        public boolean muted = true;
        public int audioType = AUDIO_VOIP;
        public boolean videoOn;
        public boolean handRaised;
        public long handTimestamp;
        public boolean waiting;
        /** Joined a scheduled meeting before its host: waits outside until the host joins. */
        public boolean waitingForHost;
        public boolean left;
        public boolean canTalk;
        /** A CMM_NONVERBAL_FEEDBACK value; a raised hand is CMM_FEEDBACK_HAND. */
        public int feedback;
        /** Joined as a guest (not of the host's account): highlighted where the meeting highlights guests. */
        public boolean guest;
        /** The meeting window is in front on this participant's device. */
        public boolean inAttentionMode = true;
        public boolean phoneOnly;
        /** The last emoji reaction sent, 0 for none. */
        public int reaction;
        /** This user lets the host and co-hosts unmute them without asking. */
        public boolean hostMayUnmute;
        /** The id of the breakout room the participant is in; null in the main session. */
        public String room;
        /** Far-end camera control: who may steer this participant's camera (0 nobody), and where it
         *  points, in steps (pan right +, tilt up +). */
        public long cameraControlledBy;
        public int cameraPan;
        public int cameraTilt;
        Client client;

        Participant(long nodeId, String name, int role) {
            this.nodeId = nodeId;
            this.name = name;
            this.role = role;
            this.jid = "user" + nodeId + "@conference";
        }

        public boolean isHost() {
            return role == ROLE_HOST;
        }

        public boolean isCoHost() {
            return role == ROLE_COHOST;
        }

        public boolean isWebinarAttendee() {
            return role == ROLE_WEBINAR_ATTENDEE;
        }
    }

    public static final class ChatMessage {
        public final String id;
        public final long senderNodeId;
        public final String senderName;
        /** 0 everyone, 1 all panelists, 4 waiting room, otherwise the receiver's node id. */
        public final long receiverNodeId;
        public final String receiverName;
        public final String text;
        public final long time;
        public boolean read;

        ChatMessage(String id, long senderNodeId, String senderName, long receiverNodeId, String receiverName,
                String text, long time) {
            this.id = id;
            this.senderNodeId = senderNodeId;
            this.senderName = senderName;
            this.receiverNodeId = receiverNodeId;
            this.receiverName = receiverName;
            this.text = text;
            this.time = time;
        }
    }

    public static final class Answer {
        public final String id;
        public final String questionId;
        public final String senderJid;
        public final String text;
        public final boolean isPrivate;
        public final long time;
        public boolean deleted;

        Answer(String id, String questionId, String senderJid, String text, boolean isPrivate, long time) {
            this.id = id;
            this.questionId = questionId;
            this.senderJid = senderJid;
            this.text = text;
            this.isPrivate = isPrivate;
            this.time = time;
        }
    }

    public static final class Question {
        public final String id;
        public final String senderJid;
        public final String text;
        public final boolean anonymous;
        public final long time;
        public boolean answered;
        public boolean dismissed;
        public boolean deleted;
        public final List<String> upvoters = new ArrayList<>();
        public final List<String> liveAnswerers = new ArrayList<>();
        public boolean hadLiveAnswer;
        public final List<Answer> answers = new ArrayList<>();

        Question(String id, String senderJid, String text, boolean anonymous, long time) {
            this.id = id;
            this.senderJid = senderJid;
            this.text = text;
            this.anonymous = anonymous;
            this.time = time;
        }
    }

    /** A participant's report of others in the meeting: the issues (bits), a message, whom it names. */
    public static final class Report {
        public final long fromNodeId;
        public final int issues;
        public final String message;
        public final long[] userIds;

        Report(long fromNodeId, int issues, String message, long[] userIds) {
            this.fromNodeId = fromNodeId;
            this.issues = issues;
            this.message = message;
            this.userIds = userIds;
        }
    }

    public static final class Meeting {
        public final long number;
        public final String passcode;
        public String topic;
        /** The host's name; a meeting opened for whoever joins first takes that user's name. */
        public String hostName;
        public final boolean webinar;
        public boolean waitingRoom;
        public boolean locked;
        public boolean ended;
        public final String meetingId;
        public final String joinUrl;
        /** The web page where the host account manages its cloud recordings. */
        public final String recordingManagementUrl = WEB + "/recording";
        /**
         * Set: the meeting asks for an account of this domain; a user signed in with another is asked
         * to switch, to leave or (signInSkippable) to skip this time.
         */
        public String signInDomain;
        /** The account (organisation) that owns signInDomain, named in that question. */
        public String signInAccount;
        public boolean signInSkippable;
        /** Attendee chat privilege: 1 everyone, 2 everyone publicly (host too), 3 host only, 4 nobody, 5 everyone publicly. */
        public int chatPrivilege = 1;
        public boolean allowUnmuteSelf = true;
        public boolean allowRename = true;
        public boolean allowRaiseHand = true;
        public boolean muteOnEntry;
        public boolean shareLocked;
        /** Guests' rows are highlighted in the participants list. */
        public boolean highlightGuests;
        /** While a share runs, hosts see who does not have the meeting window in front. */
        public boolean attentionTracking;
        public boolean playChime;
        /** Video and shares show each viewer's confidential watermark. */
        public boolean watermarkOn;
        /** The meeting's bandwidth limit takes video sending and/or receiving (told by event 152). */
        public boolean bandwidthLimitSend;
        public boolean bandwidthLimitReceive;
        /** Audio carries a watermark identifying each listener. */
        public boolean audioWatermark;
        /** A webinar in its practice session: only panelists are in until the broadcast starts. */
        public boolean practiceSession;
        /** Set: only the host and those in registrants (by name) may join; others register on this page. */
        public String registerUrl;
        public final List<String> registrants = new ArrayList<>();
        /** The data-centre regions the meeting's data passes through (none: the service picks). */
        public final List<String> dcRegions = new ArrayList<>();
        /**
         * Set: only the host and users whose account has a phone bound (real-name authentication)
         * may join; this page binds one, the sign-up page makes an account.
         */
        public String realNameBindPhoneUrl;
        public String realNameSignUpUrl;
        /** The privacy notice that real-name authentication links to. */
        public String realNamePrivacyUrl;
        public long sharingNodeId;
        public long recordingNodeId;
        /** The host account's cloud recording storage is full: cloud recordings are refused. */
        public boolean cloudStorageFull;
        public boolean recordingPaused;
        public final List<Participant> participants = new ArrayList<>();
        public final List<ChatMessage> chat = new ArrayList<>();
        public final List<Question> questions = new ArrayList<>();
        public final List<Room> rooms = new ArrayList<>();
        public final List<Report> reports = new ArrayList<>();
        public boolean roomsOpen;
        /** Scheduled for hostName: those who join before the host wait for them. */
        public boolean waitForHost;
        /** Those waiting for the host; not yet in the meeting. */
        public final List<Participant> waitingForHost = new ArrayList<>();
        private long nextNodeId = 16778240L;
        private int nextItemId = 1;

        Meeting(long number, String passcode, String topic, String hostName, boolean webinar, boolean waitingRoom) {
            this.number = number;
            this.passcode = passcode == null ? "" : passcode;
            this.topic = topic;
            this.hostName = hostName;
            this.webinar = webinar;
            this.waitingRoom = waitingRoom;
            this.meetingId = "mtg-" + number + "-" + (++meetingCount);
            this.joinUrl = WEB + "/j/" + number;
        }

        public Participant participant(long nodeId) {
            for (Participant p : participants) {
                if (p.nodeId == nodeId) {
                    return p;
                }
            }
            return null;
        }

        public Participant participantByJid(String jid) {
            for (Participant p : participants) {
                if (p.jid.equals(jid)) {
                    return p;
                }
            }
            return null;
        }

        /** Participants present (not left), waiting-room ones included. */
        public List<Participant> present() {
            List<Participant> list = new ArrayList<>();
            for (Participant p : participants) {
                if (!p.left) {
                    list.add(p);
                }
            }
            return list;
        }

        public Question question(String id) {
            for (Question q : questions) {
                if (q.id.equals(id)) {
                    return q;
                }
            }
            return null;
        }

        public Answer answer(String id) {
            for (Question q : questions) {
                for (Answer a : q.answers) {
                    if (a.id.equals(id)) {
                        return a;
                    }
                }
            }
            return null;
        }

        String nextId(String prefix) {
            return prefix + (nextItemId++);
        }
    }

    private static MeetingServer instance;
    /** Meetings opened since the process began; each meeting's id takes the next (reset keeps it). */
    private static long meetingCount;

    private final Map<Long, Meeting> meetings = new LinkedHashMap<>();
    private int lastJoinError = JOIN_OK;
    /** Phone numbers (their last digits) that do not answer a meeting's call. */
    public final List<String> busyPhones = new ArrayList<>();

    public static synchronized MeetingServer get() {
        if (instance == null) {
            instance = new MeetingServer();
        }
        return instance;
    }

    /** Forgets every meeting (a fresh server for the next run or test). */
    public static synchronized void reset() {
        instance = null;
    }

    /** The countries (id, name, dialling code) whose phones real-name authentication verifies by SMS. */
    private static final String[][] SMS_COUNTRIES = {{"US", "United States", "1"}, {"DE", "Germany", "49"}, {"CN", "China", "86"}};

    /** The SMS countries as the server sends them. */
    public byte[] realNameSmsCountries() {
        MeetingInfoProtos.CountryCodes.Builder list = MeetingInfoProtos.CountryCodes.newBuilder();
        for (String[] c : SMS_COUNTRIES) {
            list.addCountryCodes(MeetingInfoProtos.CountryCode.newBuilder().setId(c[0]).setName(c[1]).setCode(c[2]));
        }
        return list.build().toByteArray();
    }

    // ------------------------------------------------------------------
    // The far side: what a run or a test does
    // ------------------------------------------------------------------

    /** Starts a meeting whose host (hostName) is already in it; it can then be joined. */
    public synchronized Meeting startMeeting(long number, String passcode, String topic, String hostName,
            boolean webinar, boolean waitingRoom) {
        Meeting m = new Meeting(number, passcode, topic, hostName, webinar, waitingRoom);
        meetings.put(number, m);
        if (hostName != null) {
            Participant host = new Participant(m.nextNodeId++, hostName, ROLE_HOST);
            m.participants.add(host);
        }
        return m;
    }

    /** Opens a meeting with nobody in it, for the one who joins first to host it. */
    public synchronized Meeting scheduleMeeting(long number, String passcode, String topic, boolean webinar,
            boolean waitingRoom) {
        Meeting m = new Meeting(number, passcode, topic, null, webinar, waitingRoom);
        meetings.put(number, m);
        return m;
    }

    /** Schedules a meeting for hostName, not yet started: others who join wait until the host joins. */
    public synchronized Meeting scheduleMeetingFor(long number, String passcode, String topic, String hostName) {
        Meeting m = new Meeting(number, passcode, topic, hostName, false, false);
        m.waitForHost = true;
        meetings.put(number, m);
        return m;
    }

    /** The host of a meeting scheduled for them joins from the far side; those waiting enter. */
    public Participant hostJoins(long number) {
        Meeting m = require(number);
        Participant host = new Participant(m.nextNodeId++, m.hostName, ROLE_HOST);
        m.participants.add(host);
        for (Client c : clients(m, host)) {
            c.onParticipantJoined(m, host);
        }
        letInWaitingForHost(m);
        return host;
    }

    private void letInWaitingForHost(Meeting m) {
        List<Participant> waiting = new ArrayList<>(m.waitingForHost);
        m.waitingForHost.clear();
        for (Participant p : waiting) {
            p.waitingForHost = false;
            m.participants.add(p);
            for (Client c : clients(m, p)) {
                c.onParticipantJoined(m, p);
            }
            if (p.client != null) {
                p.client.onHostJoined(m, p);
            }
        }
    }

    public synchronized Meeting meeting(long number) {
        return meetings.get(number);
    }

    public synchronized List<Meeting> meetings() {
        return new ArrayList<>(meetings.values());
    }

    /** A far-side participant joins; in a waiting-room meeting they wait to be admitted. */
    public Participant addParticipant(long number, String name) {
        Meeting m = require(number);
        Participant p = new Participant(m.nextNodeId++, name, m.webinar ? ROLE_WEBINAR_ATTENDEE : ROLE_ATTENDEE);
        p.waiting = m.waitingRoom;
        p.muted = true;
        m.participants.add(p);
        for (Client c : clients(m, p)) {
            c.onParticipantJoined(m, p);
        }
        return p;
    }

    public void removeParticipant(long number, long nodeId) {
        Meeting m = require(number);
        Participant p = m.participant(nodeId);
        if (p == null || p.left) {
            return;
        }
        p.left = true;
        p.handRaised = false;
        if (m.sharingNodeId == nodeId) {
            m.sharingNodeId = 0;
            for (Client c : clients(m, p)) {
                c.onShareChanged(m, 0);
            }
        }
        if (m.recordingNodeId == nodeId) {
            m.recordingNodeId = 0;
            for (Client c : clients(m, p)) {
                c.onRecordingChanged(m);
            }
        }
        for (Client c : clients(m, p)) {
            c.onParticipantLeft(m, p);
        }
        if (p.client != null) {
            Client own = p.client;
            p.client = null;
            own.onMeetingEnded(m, 0);
        }
    }

    public void setAudio(long number, long nodeId, boolean muted) {
        Meeting m = require(number);
        Participant p = m.participant(nodeId);
        if (p == null || p.muted == muted) {
            return;
        }
        p.muted = muted;
        changed(m, p, 9, 0);
    }

    /** Changes how a participant's audio is connected (AUDIO_VOIP, AUDIO_PHONE, AUDIO_NONE). */
    public void setAudioType(long number, long nodeId, int audioType) {
        Meeting m = require(number);
        Participant p = m.participant(nodeId);
        if (p == null || p.audioType == audioType) {
            return;
        }
        p.audioType = audioType;
        changed(m, p, 21, audioType);
    }

    public void setVideo(long number, long nodeId, boolean on) {
        Meeting m = require(number);
        Participant p = m.participant(nodeId);
        if (p == null || p.videoOn == on) {
            return;
        }
        p.videoOn = on;
        changed(m, p, 4, on ? 1 : 0);
    }

    public void setHand(long number, long nodeId, boolean raised) {
        Meeting m = require(number);
        Participant p = m.participant(nodeId);
        if (p == null || p.handRaised == raised) {
            return;
        }
        p.handRaised = raised;
        p.handTimestamp = raised ? System.currentTimeMillis() : 0;
        if (raised || p.feedback == CMM_NONVERBAL_FEEDBACK.CMM_FEEDBACK_HAND) {
            p.feedback = raised ? CMM_NONVERBAL_FEEDBACK.CMM_FEEDBACK_HAND : CMM_NONVERBAL_FEEDBACK.CMM_FEEDBACK_NONE;
        }
        changed(m, p, raised ? 36 : 37, 0);
    }

    /** A participant is (or is no longer) a guest (46, CMD_USER_GUEST_STATUS_CHANGED). */
    public void setGuest(long number, long nodeId, boolean guest) {
        Meeting m = require(number);
        Participant p = m.participant(nodeId);
        if (p == null || p.guest == guest) {
            return;
        }
        p.guest = guest;
        changed(m, p, 46, guest ? 1 : 0);
    }

    /** A participant brings the meeting window to the front (true) or leaves it for another (false). */
    public void setInAttentionMode(long number, long nodeId, boolean inAttentionMode) {
        Meeting m = require(number);
        Participant p = m.participant(nodeId);
        if (p == null || p.inAttentionMode == inAttentionMode) {
            return;
        }
        p.inAttentionMode = inAttentionMode;
        changed(m, p, ATTENTION_CHANGED, inAttentionMode ? 1 : 0);
    }

    public void rename(long number, long nodeId, String name) {
        Meeting m = require(number);
        Participant p = m.participant(nodeId);
        if (p == null) {
            return;
        }
        p.name = name;
        changed(m, p, 41, 0);
    }

    public void setRole(long number, long nodeId, int role) {
        Meeting m = require(number);
        Participant p = m.participant(nodeId);
        if (p == null || p.role == role) {
            return;
        }
        if (role == ROLE_HOST) {
            for (Participant other : m.participants) {
                if (other.role == ROLE_HOST && other != p) {
                    other.role = m.webinar ? ROLE_PANELIST : ROLE_ATTENDEE;
                }
            }
        }
        int old = p.role;
        p.role = role;
        if (role == ROLE_HOST) {
            changed(m, p, 1, 0);
        } else if (role == ROLE_COHOST || old == ROLE_COHOST) {
            changed(m, p, role == ROLE_COHOST ? 44 : 45, 0);
        } else if (role == ROLE_PANELIST || old == ROLE_PANELIST) {
            changed(m, p, 2, 0);
        }
    }

    /** Moves a participant into (true) or out of (false, admits) the waiting room. */
    public void setWaiting(long number, long nodeId, boolean waiting) {
        Meeting m = require(number);
        Participant p = m.participant(nodeId);
        if (p == null || p.waiting == waiting) {
            return;
        }
        p.waiting = waiting;
        changed(m, p, waiting ? 42 : 43, 0);
    }

    public void setFeedback(long number, long nodeId, int feedback) {
        Meeting m = require(number);
        Participant p = m.participant(nodeId);
        if (p == null) {
            return;
        }
        // The hand is one of the feedbacks: another feedback, or none, lowers it; the hand's raises it.
        if (p.handRaised != (feedback == CMM_NONVERBAL_FEEDBACK.CMM_FEEDBACK_HAND)) {
            setHand(number, nodeId, !p.handRaised);
        }
        p.feedback = feedback;
        changed(m, p, 40, feedback);
    }

    /** toNodeId: 0 everyone, 1 all panelists, 4 the waiting room, otherwise one participant. */
    public ChatMessage sendChat(long number, long fromNodeId, long toNodeId, String text) {
        Meeting m = require(number);
        Participant from = m.participant(fromNodeId);
        Participant to = toNodeId > 4 ? m.participant(toNodeId) : null;
        ChatMessage msg = new ChatMessage(m.nextId("msg"), fromNodeId, from == null ? "" : from.name, toNodeId,
                to == null ? "" : to.name, text, System.currentTimeMillis() / 1000);
        m.chat.add(msg);
        for (Client c : clients(m, null)) {
            if (toNodeId <= 4 || isClientOf(c, m, toNodeId) || isClientOf(c, m, fromNodeId)) {
                c.onChatMessage(m, msg);
            }
        }
        return msg;
    }

    /** A participant reports others in the meeting; the report is kept with the meeting. */
    public void report(long number, long fromNodeId, int issues, String message, long[] userIds) {
        require(number).reports.add(new Report(fromNodeId, issues, message, userIds));
    }

    /** A participant's emoji reaction goes to everyone, the sender included. */
    public void sendReaction(long number, long fromNodeId, int reactionType, int skinTone) {
        Meeting m = require(number);
        Participant p = m.participant(fromNodeId);
        if (p == null || p.left) {
            return;
        }
        p.reaction = reactionType;
        for (Client c : clients(m, null)) {
            c.onReaction(m, p, reactionType, skinTone);
        }
    }

    /**
     * The meeting calls phone: false when it does not answer; else the call becomes nodeId's audio,
     * or, with nodeId 0, joins as a phone-only participant named name.
     */
    public boolean callOut(long number, long nodeId, String phone, String name) {
        String digits = phone.replaceAll("[^0-9]", "");
        for (String busy : busyPhones) {
            if (digits.endsWith(busy)) {
                return false;
            }
        }
        if (nodeId == 0) {
            addParticipant(number, name).phoneOnly = true;
        } else {
            setAudioType(number, nodeId, AUDIO_PHONE);
        }
        return true;
    }

    /** Far-end camera control: commanderNodeId asks to steer nodeId's camera; nodeId's client is asked (68). */
    public void askCameraControl(long number, long commanderNodeId, long nodeId) {
        Meeting m = require(number);
        Participant commander = m.participant(commanderNodeId);
        Participant owner = m.participant(nodeId);
        if (commander != null && owner != null && owner.client != null) {
            owner.client.onParticipantChanged(m, commander, 68, 0);
        }
    }

    /** nodeId lets commanderNodeId steer its camera; the commander's client is told (68). */
    public void approveCameraControl(long number, long nodeId, long commanderNodeId) {
        Meeting m = require(number);
        Participant owner = m.participant(nodeId);
        Participant commander = m.participant(commanderNodeId);
        if (owner == null || commander == null) {
            return;
        }
        owner.cameraControlledBy = commanderNodeId;
        if (commander.client != null) {
            commander.client.onParticipantChanged(m, owner, 68, 0);
        }
    }

    /**
     * A far-end camera command from commanderNodeId (type 1 start, 2 keep moving, 3 stop; motion an
     * SSB_MC_FECC_PTZF_MOTION_TYPE code: pan in bits 6-7, tilt in bits 4-5); only the one nodeId let
     * steer its camera moves it.
     */
    public boolean moveCamera(long number, long commanderNodeId, long nodeId, int type, int motion) {
        Participant p = require(number).participant(nodeId);
        if (p == null || p.cameraControlledBy != commanderNodeId) {
            return false;
        }
        if (type != 3) {
            int pan = motion & 0xC0;
            int tilt = motion & 0x30;
            p.cameraPan += pan == 0xC0 ? 1 : pan == 0x80 ? -1 : 0;
            p.cameraTilt += tilt == 0x30 ? 1 : tilt == 0x20 ? -1 : 0;
        }
        return true;
    }

    /** The host prepares a breakout room with the participants assigned to it. */
    public Room createRoom(long number, String name, long... nodeIds) {
        Meeting m = require(number);
        Room room = new Room(m.nextId("bo"), name);
        for (long id : nodeIds) {
            room.assigned.add(id);
        }
        m.rooms.add(room);
        return room;
    }

    /** The rooms open: each assigned participant is asked to join theirs. */
    public void openRooms(long number) {
        Meeting m = require(number);
        if (m.rooms.isEmpty() || m.roomsOpen) {
            return;
        }
        m.roomsOpen = true;
        roomsChanged(m);
    }

    /** A participant goes into an open room; false when the rooms are closed or there is no such room. */
    public boolean joinRoom(long number, long nodeId, String roomId) {
        Meeting m = require(number);
        Participant p = m.participant(nodeId);
        Room room = null;
        for (Room r : m.rooms) {
            if (r.id.equals(roomId)) {
                room = r;
            }
        }
        if (!m.roomsOpen || room == null || p == null || p.left) {
            return false;
        }
        p.room = room.id;
        roomsChanged(m);
        return true;
    }

    /** A participant leaves their room for the main session; false when not in one. */
    public boolean leaveRoom(long number, long nodeId) {
        Meeting m = require(number);
        Participant p = m.participant(nodeId);
        if (p == null || p.room == null) {
            return false;
        }
        p.room = null;
        roomsChanged(m);
        return true;
    }

    /** The rooms close: everyone is back in the main session. */
    public void closeRooms(long number) {
        Meeting m = require(number);
        if (!m.roomsOpen) {
            return;
        }
        m.roomsOpen = false;
        for (Participant p : m.participants) {
            p.room = null;
        }
        roomsChanged(m);
    }

    private void roomsChanged(Meeting m) {
        for (Client c : clients(m, null)) {
            c.onRoomsChanged(m);
        }
    }

    public Question askQuestion(long number, long fromNodeId, String text, boolean anonymous) {
        Meeting m = require(number);
        Participant from = m.participant(fromNodeId);
        Question q = new Question(m.nextId("q"), from == null ? "" : from.jid, text, anonymous,
                System.currentTimeMillis());
        m.questions.add(q);
        for (Client c : clients(m, null)) {
            c.onQuestion(m, q, null);
        }
        return q;
    }

    public Answer answerQuestion(long number, long fromNodeId, String questionId, String text, boolean isPrivate) {
        Meeting m = require(number);
        Question q = m.question(questionId);
        Participant from = m.participant(fromNodeId);
        if (q == null) {
            return null;
        }
        Answer a = new Answer(m.nextId("a"), questionId, from == null ? "" : from.jid, text, isPrivate,
                System.currentTimeMillis());
        q.answers.add(a);
        q.answered = true;
        for (Client c : clients(m, null)) {
            c.onQuestion(m, q, a);
        }
        return a;
    }

    /** Notifies every client that a question changed (upvote, dismiss, live answer …). */
    public void questionChanged(long number, Question q) {
        Meeting m = require(number);
        for (Client c : clients(m, null)) {
            c.onQuestion(m, q, null);
        }
    }

    public void startShare(long number, long nodeId) {
        Meeting m = require(number);
        if (m.sharingNodeId == nodeId) {
            return;
        }
        m.sharingNodeId = nodeId;
        for (Client c : clients(m, null)) {
            c.onShareChanged(m, nodeId);
        }
    }

    public void stopShare(long number) {
        Meeting m = require(number);
        if (m.sharingNodeId == 0) {
            return;
        }
        m.sharingNodeId = 0;
        for (Client c : clients(m, null)) {
            c.onShareChanged(m, 0);
        }
    }

    public void startRecording(long number, long nodeId) {
        Meeting m = require(number);
        m.recordingNodeId = nodeId;
        m.recordingPaused = false;
        for (Client c : clients(m, null)) {
            c.onRecordingChanged(m);
        }
    }

    public void pauseRecording(long number, boolean paused) {
        Meeting m = require(number);
        if (m.recordingNodeId == 0 || m.recordingPaused == paused) {
            return;
        }
        m.recordingPaused = paused;
        for (Client c : clients(m, null)) {
            c.onRecordingChanged(m);
        }
    }

    public void stopRecording(long number) {
        Meeting m = require(number);
        if (m.recordingNodeId == 0) {
            return;
        }
        m.recordingNodeId = 0;
        m.recordingPaused = false;
        for (Client c : clients(m, null)) {
            c.onRecordingChanged(m);
        }
    }

    /** Changes a meeting-wide setting and tells every client (what: the conference event code). */
    public void meetingChanged(long number, int what, long value) {
        Meeting m = require(number);
        for (Client c : clients(m, null)) {
            c.onMeetingChanged(m, what, value);
        }
    }

    /** Ends the meeting for everyone in it. */
    public void endMeeting(long number) {
        Meeting m = require(number);
        if (m.ended) {
            return;
        }
        m.ended = true;
        m.sharingNodeId = 0;
        m.recordingNodeId = 0;
        List<Client> all = clients(m, null);
        for (Participant p : m.participants) {
            p.left = true;
            p.client = null;
        }
        for (Client c : all) {
            c.onMeetingEnded(m, 1);
        }
    }

    // ------------------------------------------------------------------
    // The engine side
    // ------------------------------------------------------------------

    /**
     * The engine joins a meeting for its user. Returns the new participant, or null with the
     * reason in {@link #getLastJoinError()}. The first one to join a meeting without a host hosts it;
     * in one scheduled for its host, others wait (waitingForHost) until the host joins.
     */
    public Participant join(long number, String passcode, String name, Client client) {
        Meeting m;
        synchronized (this) {
            m = meetings.get(number);
            if (m == null) {
                m = openAccountMeeting(number);
            }
        }
        if (m == null) {
            lastJoinError = JOIN_NO_MEETING;
            return null;
        }
        if (m.ended) {
            lastJoinError = JOIN_ENDED;
            return null;
        }
        if (m.passcode.length() > 0 && !m.passcode.equals(passcode == null ? "" : passcode)) {
            lastJoinError = JOIN_WRONG_PASSCODE;
            return null;
        }
        if (m.locked) {
            lastJoinError = JOIN_LOCKED;
            return null;
        }
        boolean isHost = String.valueOf(m.hostName).equals(name);
        if (m.registerUrl != null && !isHost && !m.registrants.contains(name)) {
            lastJoinError = JOIN_NOT_REGISTERED;
            return null;
        }
        AccountServer.Account account = AccountServer.getInstance().findByName(name);
        if (m.realNameBindPhoneUrl != null && !isHost && (account == null || account.phoneNumber == null)) {
            lastJoinError = JOIN_NO_REAL_NAME;
            return null;
        }
        if (isHost && meetingInProgressOf(name, number) != null) {
            lastJoinError = JOIN_HOST_IN_OTHER_MEETING;
            return null;
        }
        lastJoinError = JOIN_OK;
        boolean hostPresent = false;
        for (Participant p : m.present()) {
            hostPresent |= p.isHost();
        }
        if (m.waitForHost && !hostPresent && !isHost) {
            Participant waiting = new Participant(m.nextNodeId++, name, ROLE_ATTENDEE);
            waiting.waitingForHost = true;
            waiting.muted = m.muteOnEntry;
            waiting.client = client;
            m.waitingForHost.add(waiting);
            return waiting;
        }
        int role = !hostPresent ? ROLE_HOST : (m.webinar ? ROLE_WEBINAR_ATTENDEE : ROLE_ATTENDEE);
        if (role == ROLE_HOST && m.hostName == null) {
            m.hostName = name;
        }
        Participant me = new Participant(m.nextNodeId++, name, role);
        me.waiting = m.waitingRoom && role != ROLE_HOST;
        me.muted = m.muteOnEntry || role == ROLE_WEBINAR_ATTENDEE;
        m.participants.add(me);
        for (Client c : clients(m, me)) {
            c.onParticipantJoined(m, me);
        }
        me.client = client;
        if (role == ROLE_HOST && !m.waitingForHost.isEmpty()) {
            letInWaitingForHost(m);
        }
        return me;
    }

    /**
     * A meeting of an account (its personal meeting number or one it saved) opens when first
     * joined; the one who joins first hosts it.
     */
    private Meeting openAccountMeeting(long number) {
        AccountServer.Account owner = AccountServer.getInstance().ownerOf(number);
        if (owner == null) {
            return null;
        }
        com.belrozo.videobox.ptapp.MeetingInfoProtos.MeetingInfoProto info = owner.meetings.get(number);
        Meeting m = new Meeting(number, info != null ? info.getPassword() : "",
                info != null ? info.getTopic() : owner.displayName(), owner.displayName(), false, false);
        if (info != null) {
            m.dcRegions.addAll(info.getDcRegionsList());
        }
        meetings.put(number, m);
        return m;
    }

    /** The meeting other than {@code except} that hostName is in as its host, or null. */
    public synchronized Meeting meetingInProgressOf(String hostName, long except) {
        for (Meeting m : meetings.values()) {
            for (Participant p : m.present()) {
                if (m.number != except && !m.ended && p.isHost() && p.name.equals(hostName)) {
                    return m;
                }
            }
        }
        return null;
    }

    public int getLastJoinError() {
        return lastJoinError;
    }

    /** The engine's user leaves the meeting. */
    public void leave(long number, long nodeId) {
        Meeting m = meeting(number);
        if (m == null) {
            return;
        }
        for (Participant w : new ArrayList<>(m.waitingForHost)) {
            if (w.nodeId == nodeId) {
                m.waitingForHost.remove(w);
                w.client = null;
                w.left = true;
            }
        }
        Participant p = m.participant(nodeId);
        if (p != null) {
            p.client = null;
            removeParticipant(number, nodeId);
        }
    }

    private boolean isClientOf(Client c, Meeting m, long nodeId) {
        Participant p = m.participant(nodeId);
        return p != null && p.client == c;
    }

    private void changed(Meeting m, Participant p, int what, int value) {
        for (Client c : clients(m, null)) {
            c.onParticipantChanged(m, p, what, value);
        }
    }

    /** The connected clients of a meeting, but not the one of {@code except}. */
    private List<Client> clients(Meeting m, Participant except) {
        List<Client> list = new ArrayList<>();
        for (Participant p : m.participants) {
            if (p != except && p.client != null && !p.left && !list.contains(p.client)) {
                list.add(p.client);
            }
        }
        return list;
    }

    private Meeting require(long number) {
        Meeting m = meeting(number);
        if (m == null) {
            throw new IllegalArgumentException("no meeting " + number);
        }
        return m;
    }
}
