// Stand-in for the phone (PBX) servers behind the native phone engine: the user's lines and
// numbers, colleagues on shared lines, calls and their states, parked calls, call monitoring, PBX
// feature options, SMS sessions, messages and files. A run or a test plays the far side here (ring
// an incoming call, answer or hang up, park, send an SMS or a file); the phone engine stand-in
// (CmmSIPCallManager and the IPBX* API) sends its commands here and is told of every change through
// Client. State is in memory only; no audio, no network.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PhoneServer {

    /** Local call states (the engine's call status codes). */
    public static final int CALL_DIALING = 21;
    public static final int CALL_ALERTING = 22;
    public static final int CALL_RINGING = 23;
    public static final int CALL_CONNECTED = 26;
    public static final int CALL_HELD = 27;
    public static final int CALL_RESUMED = 28;
    public static final int CALL_ENDED = 31;

    /** Call directions. */
    public static final int DIRECTION_IN = 1;
    public static final int DIRECTION_OUT = 2;

    /** States of a call on a shared line, as colleagues see it. */
    public static final int LINE_CALL_RINGING = 1;
    public static final int LINE_CALL_HOLD = 2;
    public static final int LINE_CALL_TALKING = 3;

    /** Line registration states; 6 is "registered". */
    public static final int LINE_UNREGISTERED = 0;
    public static final int LINE_REGISTERED = 6;

    /** Monitor types: listen, whisper, barge, take over. */
    public static final int MONITOR_LISTEN = 1;
    public static final int MONITOR_WHISPER = 2;
    public static final int MONITOR_BARGE = 3;

    /** Event kinds told to the client for lists (users, agents, monitored calls, parks). */
    public static final int EVENT_ADD = 0;
    public static final int EVENT_UPDATE = 1;
    public static final int EVENT_REMOVE = 2;

    /** SMS directions and send states. */
    public static final int SMS_IN = 1;
    public static final int SMS_OUT = 2;
    public static final int SMS_SENT = 1;
    public static final int SMS_FAILED = 2;

    /** File transfer results told to the client. */
    public static final int FILE_DOWNLOADED = 0;
    public static final int FILE_TIMEOUT = 1;

    /** The engine side: told of every change on the server. */
    public interface Client {
        void onCallAdded(Call call);

        void onCallChanged(Call call);

        void onCallEnded(Call call, int reason);

        void onCallActionResult(Call call, int action, boolean success);

        void onMergeResult(boolean success, String callId, String otherCallId);

        void onRemoteMonitorChanged(Call call);

        void onMonitorResult(Call call, int monitorType, int result);

        void onEmergencyBargeChanged(Call call);

        void onIndicatorChanged(Call call);

        void onLineChanged(Line line);

        void onFeatureOptionsChanged(long before, long after);

        void onMonitorUsers(int event, List<String> agentIds);

        void onMonitorCall(int event, AgentCall agentCall);

        void onFileTransfer(SmsFile file, int result);

        void onFileProgress(SmsFile file, int percent, int bytes);

        void onSmsReceived(SmsMessage message);
    }

    /**
     * The servers' clock, which the engine and the app read too (under Robolectric every package of
     * the app, this one included, reads its fake clock).
     */
    public static long now() {
        return System.currentTimeMillis();
    }

    public static final class Line {
        public final String id;
        public String userId;
        public String ownerName;
        public String ownerNumber;
        public String countryCode = "1";
        public String countryName = "United States";
        public String areaCode = "";
        public long permission;
        public boolean shared;
        public boolean canPickUpCall = true;
        public boolean canPlaceCall = true;
        public int registration = LINE_UNREGISTERED;

        Line(String id) {
            this.id = id;
        }
    }

    /** A colleague (or the user) owning lines shown on the shared-line list. */
    public static final class SipUser {
        public final String userId;
        public String jid;
        public String userName;
        public String extension;
        public final List<String> lineIds = new ArrayList<>();

        SipUser(String userId) {
            this.userId = userId;
        }
    }

    /** A call on a line as the line's watchers see it. */
    public static final class LineCall {
        public final String id;
        public final String lineId;
        public final String userId;
        public String peerName;
        public String peerNumber;
        public String ownerName;
        public String ownerNumber;
        public int status;
        public int previousStatus;
        public boolean belongsToMe;
        public String relatedLocalCallId = "";
        public boolean mergedMember;
        public boolean mergedHost;
        public String anotherMergedId = "";
        public long startMillis = System.currentTimeMillis();

        LineCall(String id, String lineId, String userId) {
            this.id = id;
            this.lineId = lineId;
            this.userId = userId;
        }
    }

    public static final class Park {
        public final String id;
        public String locNum;
        public String peerName;
        public String peerNumber;
        public String pickupName = "";
        public String pickupNumber = "";
        public long beginTime = System.currentTimeMillis() / 1000;
        public int timeOut = 300;

        Park(String id) {
            this.id = id;
        }
    }

    /** A call of the user: one leg, or a conference that holds other legs. */
    public static final class Call {
        public final long handle;
        public final String id;
        public final String sid;
        public final int direction;
        public String peerNumber;
        public String peerName;
        public int status;
        public int previousStatus;
        public long startMillis = System.currentTimeMillis();
        public long connectedMillis;
        public long flags;
        public String lineId = "";
        /** 0: direct; 1/3 assistant, 2 queue, 4 transfer, 6 forward. */
        public int sourceType;
        public String sourceName = "";
        public boolean recalled;
        public int recallStatus;
        public boolean dialingInvite;
        public boolean inviteToMeetingSent;
        public long meetingNumber;
        public String meetingPassword;
        public String personalMeetingName;
        /** The far side asks this call to move into a meeting (upgrade request). */
        public boolean meetingRequest;
        public boolean upgradedToMeeting;
        public boolean parked;
        public boolean recording;
        public String carrierNumber;
        public String handoffRoom;
        /** The far side of an outgoing call sees no number. */
        public boolean callerIdHidden;
        /** Legs merged into this call when it hosts a conference; role 0 is host. */
        public final List<String> conferenceLegs = new ArrayList<>();
        public String conferenceHostId;
        public final List<String> remoteMembers = new ArrayList<>();
        public final List<String> remoteMemberNames = new ArrayList<>();
        /** The user monitors this call (listen, whisper, barge); null when not a monitor call. */
        public String monitorId;
        public int monitorType;
        /** A supervisor monitors this call of the user. */
        public int remoteMonitorType;
        public String supervisorName;
        public String supervisorNumber;
        /** Emergency call data; emNumber null when not an emergency call. */
        public String emNumber;
        public String emNationalNumber;
        public String emAddress;
        public int emAddressType;
        public int emSafetyTeamCallType;
        public long emBeginTime;
        /** Call quality indicator. */
        public float quality = 5f;
        public boolean hd;
        public boolean encrypted;
        public int callMode = 1;

        Call(long handle, String id, int direction) {
            this.handle = handle;
            this.id = id;
            this.sid = "sid-" + id;
            this.direction = direction;
        }

        public boolean isEnded() {
            return status == CALL_ENDED;
        }

        public boolean isConnected() {
            return status == CALL_CONNECTED || status == CALL_HELD || status == CALL_RESUMED;
        }
    }

    /** A colleague whose calls the user may monitor (as supervisor). */
    public static final class Agent {
        public final String id;
        public String jid;
        public String userName;
        public String extensionNumber;

        Agent(String id) {
            this.id = id;
        }
    }

    /**
     * A call of a monitored agent: BLF status 1 while it rings, 3 once it is in progress.
     * permission: bits 1 listen, 2 whisper, 4 barge, 8 take over.
     */
    public static final class AgentCall {
        public final String monitorId;
        public final String agentId;
        public String customerName;
        public String customerNumber;
        public int blfStatus = 1;
        public long callBeginTime = System.currentTimeMillis() / 1000;
        public long permission = 15;

        AgentCall(String monitorId, String agentId) {
            this.monitorId = monitorId;
            this.agentId = agentId;
        }
    }

    public static final class SmsSession {
        public final String id;
        /** Phone numbers of the other members. */
        public final List<String> members = new ArrayList<>();
        public final Map<String, String> memberNames = new LinkedHashMap<>();
        public final List<SmsMessage> messages = new ArrayList<>();
        public int unread;
        public int status = 1;

        SmsSession(String id) {
            this.id = id;
        }

        public SmsMessage message(String messageId) {
            for (SmsMessage m : messages) {
                if (m.id.equals(messageId)) {
                    return m;
                }
            }
            return null;
        }

        public int indexOf(String messageId) {
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).id.equals(messageId)) {
                    return i;
                }
            }
            return -1;
        }
    }

    public static final class SmsMessage {
        public final String id;
        public final String sessionId;
        public final int direction;
        public final String fromNumber;
        public final String fromName;
        public final String text;
        public final long time;
        public int sendStatus = SMS_SENT;
        public final List<String> fileIds = new ArrayList<>();

        SmsMessage(String id, String sessionId, int direction, String fromNumber, String fromName, String text, long time) {
            this.id = id;
            this.sessionId = sessionId;
            this.direction = direction;
            this.fromNumber = fromNumber;
            this.fromName = fromName;
            this.text = text;
            this.time = time;
        }
    }

    public static final class SmsFile {
        public final long handle;
        public final String id;
        public final String sessionId;
        public final String messageId;
        public final String webFileId;
        public final String name;
        /** 1 image, 5 GIF, 0 other (as the chat engine numbers file types). */
        public final int type;
        public final byte[] content;
        public final long time;
        public String localPath = "";
        public String previewPath = "";
        public boolean downloading;
        public boolean downloaded;
        public int transferred;
        public int transferState;
        /** When false a download times out instead of completing. */
        public boolean available = true;

        SmsFile(long handle, String id, String sessionId, String messageId, String name, int type, byte[] content, long time) {
            this.handle = handle;
            this.id = id;
            this.sessionId = sessionId;
            this.messageId = messageId;
            this.webFileId = "web-" + id;
            this.name = name;
            this.type = type;
            this.content = content;
            this.time = time;
        }

        public String ext() {
            int dot = name.lastIndexOf('.');
            return dot < 0 ? "" : name.substring(dot + 1);
        }
    }

    /** A finished call in the user's history, or a voicemail left for the user. */
    public static final class HistoryEntry {
        public final String id;
        public final String peerNumber;
        public final String peerName;
        public final boolean inbound;
        /** An incoming call that ended before anyone answered. */
        public final boolean missed;
        public final long time;
        /** The call was recorded (history) or this is a voicemail message. */
        public boolean recorded;
        public final boolean voicemail;
        public int durationSeconds;

        HistoryEntry(String id, String peerNumber, String peerName, boolean inbound, boolean missed, long time, boolean voicemail) {
            this.id = id;
            this.peerNumber = peerNumber;
            this.peerName = peerName;
            this.inbound = inbound;
            this.missed = missed;
            this.time = time;
            this.voicemail = voicemail;
        }
    }

    private static PhoneServer instance;

    public static synchronized PhoneServer get() {
        if (instance == null) {
            instance = new PhoneServer();
        }
        return instance;
    }

    /** Forgets everything (between tests); the engine registers itself again on its next use. */
    public static synchronized void reset() {
        instance = new PhoneServer();
    }

    private Client client;
    private long nextHandle = 1;
    private int nextId = 1;

    public String myUserId = "me";
    public String myJid = "me@phone";
    public String myName = "";
    public String myExtension = "";
    public String myNumber = "";
    public String carrierNumber;
    public long featureFlags;
    public boolean personalMeetingInviteSupported;
    /** Whether the user's account may place and control calls (false: restricted). */
    public boolean callControlEnabled = true;
    public int reconnectRequests;
    /** A conference room near the user that a call can be handed off to; null when none is detected. */
    public String nearbyRoomName;
    public String nearbyRoomNumber;
    public String nearbyRoomDomain;

    public final Map<String, Line> lines = new LinkedHashMap<>();
    public final Map<String, SipUser> users = new LinkedHashMap<>();
    public final Map<String, LineCall> lineCalls = new LinkedHashMap<>();
    public final Map<String, Park> parks = new LinkedHashMap<>();
    public final Map<String, Call> calls = new LinkedHashMap<>();
    public String currentCallId;
    public final Map<String, Agent> agents = new LinkedHashMap<>();
    public final Map<String, AgentCall> agentCalls = new LinkedHashMap<>();
    public final Map<String, SmsSession> sessions = new LinkedHashMap<>();
    public final Map<String, SmsFile> files = new LinkedHashMap<>();
    /** Numbers the user blocked: their calls and texts are refused. */
    public final java.util.Set<String> blockedNumbers = new java.util.LinkedHashSet<>();
    /** Finished calls, newest first. */
    public final List<HistoryEntry> history = new ArrayList<>();
    /** Voicemails left for the user, newest first. */
    public final List<HistoryEntry> voicemails = new ArrayList<>();
    /** The line whose number outgoing calls show (null: the primary line), or no number at all. */
    public String callerIdLineId;
    public boolean callerIdHidden;

    public synchronized void setClient(Client client) {
        this.client = client;
    }

    public synchronized Client getClient() {
        return client;
    }

    private String newId(String prefix) {
        return prefix + (nextId++);
    }

    // ----- the user, lines, shared lines, parks -----

    /** The signed-in phone user: becomes the first user of the shared-line list. */
    public SipUser setMe(String userId, String jid, String name, String extension, String number) {
        myUserId = userId;
        myJid = jid;
        myName = name;
        myExtension = extension;
        myNumber = number;
        return addUser(userId, jid, name, extension);
    }

    public SipUser addUser(String userId, String jid, String name, String extension) {
        SipUser user = users.get(userId);
        if (user == null) {
            user = new SipUser(userId);
            users.put(userId, user);
        }
        user.jid = jid;
        user.userName = name;
        user.extension = extension;
        return user;
    }

    public void removeUser(String userId) {
        SipUser user = users.remove(userId);
        if (user != null) {
            for (String lineId : user.lineIds) {
                lines.remove(lineId);
            }
        }
    }

    /** A line of the given user; it starts unregistered. */
    public Line addLine(String userId, String lineId, String ownerName, String ownerNumber, boolean shared) {
        Line line = new Line(lineId);
        line.userId = userId;
        line.ownerName = ownerName;
        line.ownerNumber = ownerNumber;
        line.shared = shared;
        lines.put(lineId, line);
        SipUser user = users.get(userId);
        if (user != null && !user.lineIds.contains(lineId)) {
            user.lineIds.add(lineId);
        }
        return line;
    }

    public void setLineRegistration(String lineId, int registration) {
        Line line = lines.get(lineId);
        if (line == null) {
            return;
        }
        line.registration = registration;
        if (client != null) {
            client.onLineChanged(line);
        }
    }

    /** A call shows on a line (a colleague's or the user's); status LINE_CALL_*. */
    public LineCall addLineCall(String lineId, String peerName, String peerNumber, int status, String relatedLocalCallId) {
        Line line = lines.get(lineId);
        String userId = line == null ? "" : line.userId;
        LineCall lc = new LineCall(newId("linecall-"), lineId, userId);
        lc.peerName = peerName;
        lc.peerNumber = peerNumber;
        lc.ownerName = line == null ? "" : line.ownerName;
        lc.ownerNumber = line == null ? "" : line.ownerNumber;
        lc.status = status;
        lc.belongsToMe = userId.equals(myUserId);
        lc.relatedLocalCallId = relatedLocalCallId == null ? "" : relatedLocalCallId;
        lineCalls.put(lc.id, lc);
        return lc;
    }

    public void setLineCallStatus(String lineCallId, int status) {
        LineCall lc = lineCalls.get(lineCallId);
        if (lc != null) {
            lc.previousStatus = lc.status;
            lc.status = status;
        }
    }

    public void removeLineCall(String lineCallId) {
        lineCalls.remove(lineCallId);
    }

    /** A call is parked at a location number, which is also the park's id. */
    public Park park(String locNum, String peerName, String peerNumber) {
        Park p = new Park(locNum);
        p.locNum = locNum;
        p.peerName = peerName;
        p.peerNumber = peerNumber;
        parks.put(p.id, p);
        return p;
    }

    /** The user parks a connected call: it waits at a new location number and the local leg ends. */
    public Park parkCall(String callId) {
        Call c = call(callId);
        if (c == null || !c.isConnected()) {
            return null;
        }
        c.parked = true;
        Park p = park(String.valueOf(800 + parks.size() + 1), c.peerName, c.peerNumber);
        hangup(callId, 0);
        return p;
    }

    public void unpark(String parkId) {
        parks.remove(parkId);
    }

    public void setFeatureFlags(long flags) {
        long before = featureFlags;
        featureFlags = flags;
        if (client != null && before != flags) {
            client.onFeatureOptionsChanged(before, flags);
        }
    }

    // ----- calls -----

    public Call call(String callId) {
        return callId == null ? null : calls.get(callId);
    }

    public Call callByHandle(long handle) {
        for (Call c : calls.values()) {
            if (c.handle == handle) {
                return c;
            }
        }
        return null;
    }

    private Call newCall(int direction, String peerNumber, String peerName, int status) {
        Call c = new Call(nextHandle++, newId("call-"), direction);
        c.peerNumber = peerNumber;
        c.peerName = peerName == null ? "" : peerName;
        c.status = status;
        calls.put(c.id, c);
        return c;
    }

    /** The far side rings the user: a new incoming call, ringing. */
    public Call ringIncomingCall(String peerNumber, String peerName) {
        Call c = newCall(DIRECTION_IN, peerNumber, peerName, CALL_RINGING);
        if (currentCallId == null) {
            currentCallId = c.id;
        }
        if (client != null) {
            client.onCallAdded(c);
        }
        return c;
    }

    /** An emergency call for the safety team (type 1 or 2) rings the user. */
    public Call ringEmergencyCall(String peerNumber, String peerName, String emNumber, String emNationalNumber,
            String emAddress, int safetyTeamCallType) {
        Call c = newCall(DIRECTION_IN, peerNumber, peerName, CALL_RINGING);
        c.emNumber = emNumber;
        c.emNationalNumber = emNationalNumber;
        c.emAddress = emAddress;
        c.emSafetyTeamCallType = safetyTeamCallType;
        if (currentCallId == null) {
            currentCallId = c.id;
        }
        if (client != null) {
            client.onCallAdded(c);
        }
        return c;
    }

    /** The user dials out; the far side then rings (alerting) until it answers. */
    public Call dial(String peerNumber, String peerName) {
        Call c = newCall(DIRECTION_OUT, peerNumber, peerName, CALL_ALERTING);
        c.lineId = callerIdLineId == null ? "" : callerIdLineId;
        c.callerIdHidden = callerIdHidden;
        currentCallId = c.id;
        if (client != null) {
            client.onCallAdded(c);
        }
        return c;
    }

    private void setStatus(Call c, int status) {
        c.previousStatus = c.status;
        c.status = status;
        if (status == CALL_CONNECTED && c.connectedMillis == 0) {
            c.connectedMillis = System.currentTimeMillis();
        }
        for (LineCall lc : lineCalls.values()) {
            if (c.id.equals(lc.relatedLocalCallId) && c.isConnected()) {
                setLineCallStatus(lc.id, status == CALL_HELD ? LINE_CALL_HOLD : LINE_CALL_TALKING);
            }
        }
        if (client != null) {
            client.onCallChanged(c);
        }
    }

    /** The user picks up a call ringing or held on a colleague's line: it connects as the user's call. */
    public Call pickUpLineCall(String lineCallId) {
        LineCall lc = lineCalls.get(lineCallId);
        if (lc == null || !lc.relatedLocalCallId.isEmpty()) {
            return null;
        }
        Call c = newCall(DIRECTION_IN, lc.peerNumber, lc.peerName, CALL_CONNECTED);
        c.connectedMillis = System.currentTimeMillis();
        currentCallId = c.id;
        lc.relatedLocalCallId = c.id;
        setLineCallStatus(lc.id, LINE_CALL_TALKING);
        if (client != null) {
            client.onCallAdded(c);
        }
        return c;
    }

    /** The call is answered (by the far side on an outgoing call, by the user on an incoming one). */
    public void answer(String callId) {
        Call c = call(callId);
        if (c == null || c.isEnded()) {
            return;
        }
        currentCallId = c.id;
        setStatus(c, CALL_CONNECTED);
    }

    /** Holds or resumes a call; a resumed call is the one the user talks on, the current call. */
    public void hold(String callId, boolean held) {
        Call c = call(callId);
        if (c == null || !c.isConnected()) {
            return;
        }
        if (!held) {
            currentCallId = c.id;
        }
        setStatus(c, held ? CALL_HELD : CALL_RESUMED);
    }

    /** Either side hangs up; reason as the engine reports it (0 normal, 6 declined …). */
    public void hangup(String callId, int reason) {
        Call c = calls.remove(callId);
        if (c == null) {
            return;
        }
        c.previousStatus = c.status;
        c.status = CALL_ENDED;
        HistoryEntry h = new HistoryEntry(newId("history-"), c.peerNumber, c.peerName, c.direction == DIRECTION_IN,
                c.direction == DIRECTION_IN && c.connectedMillis == 0, c.startMillis, false);
        h.recorded = c.recording;
        h.durationSeconds = c.connectedMillis == 0 ? 0 : (int) ((System.currentTimeMillis() - c.connectedMillis) / 1000);
        history.add(0, h);
        for (String leg : new ArrayList<>(c.conferenceLegs)) {
            hangup(leg, reason);
        }
        if (c.id.equals(currentCallId)) {
            currentCallId = calls.isEmpty() ? null : calls.keySet().iterator().next();
        }
        for (LineCall lc : new ArrayList<>(lineCalls.values())) {
            if (c.id.equals(lc.relatedLocalCallId)) {
                lineCalls.remove(lc.id);
            }
        }
        if (client != null) {
            client.onCallEnded(c, reason);
        }
    }

    /** Merges other into host: other becomes a leg of the conference that host runs. */
    public boolean merge(String hostId, String otherId) {
        Call host = call(hostId);
        Call other = call(otherId);
        boolean ok = host != null && other != null && host != other && host.isConnected() && other.isConnected()
                && other.conferenceHostId == null && host.conferenceHostId == null;
        if (ok) {
            host.conferenceLegs.add(other.id);
            other.conferenceHostId = host.id;
            currentCallId = host.id;
        }
        if (client != null) {
            client.onMergeResult(ok, hostId, otherId);
        }
        return ok;
    }

    /** A remote member (a third party the far side brought in) joins the call. */
    public void addRemoteMember(String callId, String number, String name) {
        Call c = call(callId);
        if (c != null) {
            c.remoteMembers.add(number);
            c.remoteMemberNames.add(name == null ? "" : name);
            if (client != null) {
                client.onCallChanged(c);
            }
        }
    }

    /** The far side asks to take the call into a meeting. */
    public void requestMeeting(String callId) {
        Call c = call(callId);
        if (c != null) {
            c.meetingRequest = true;
            if (client != null) {
                client.onCallChanged(c);
            }
        }
    }

    /** A supervisor starts (type > 0) or stops (0) monitoring a call of the user. */
    public void superviseCall(String callId, int monitorType, String supervisorName, String supervisorNumber) {
        Call c = call(callId);
        if (c == null) {
            return;
        }
        c.remoteMonitorType = monitorType;
        c.supervisorName = supervisorName;
        c.supervisorNumber = supervisorNumber;
        if (client != null) {
            client.onRemoteMonitorChanged(c);
        }
    }

    public void setIndicator(String callId, float quality, boolean hd, boolean encrypted, int callMode) {
        Call c = call(callId);
        if (c == null) {
            return;
        }
        c.quality = quality;
        c.hd = hd;
        c.encrypted = encrypted;
        c.callMode = callMode;
        if (client != null) {
            client.onIndicatorChanged(c);
        }
    }

    /** The user barges into an emergency call: it connects, the talk (type 2) begins now. */
    public boolean bargeEmergencyCall(String callId) {
        Call c = call(callId);
        if (c == null || c.emNumber == null) {
            return false;
        }
        c.emBeginTime = System.currentTimeMillis() / 1000;
        c.emSafetyTeamCallType = 2;
        currentCallId = c.id;
        setStatus(c, CALL_CONNECTED);
        if (client != null) {
            client.onEmergencyBargeChanged(c);
        }
        return true;
    }

    /** Moves the call to the user's mobile number; the VoIP leg then ends. */
    public boolean switchToCarrier(String callId, String number) {
        Call c = call(callId);
        if (c == null || !c.isConnected() || number == null || number.isEmpty()) {
            return false;
        }
        c.carrierNumber = number;
        carrierNumber = number;
        hangup(callId, 0);
        return true;
    }

    public boolean handoffToRoom(String callId, String roomNumber) {
        Call c = call(callId);
        if (c == null || !c.isConnected()) {
            return false;
        }
        c.handoffRoom = roomNumber;
        return true;
    }

    /** Action codes told back through onCallActionResult: 1 upgrade, 2 join, 3 invite, 4 park. */
    public boolean upgradeToMeeting(String callId) {
        Call c = call(callId);
        boolean ok = c != null && c.isConnected();
        if (ok) {
            c.upgradedToMeeting = true;
        }
        if (c != null && client != null) {
            client.onCallActionResult(c, 1, ok);
        }
        return ok;
    }

    public boolean joinMeetingRequest(String callId) {
        Call c = call(callId);
        boolean ok = c != null && c.meetingRequest;
        if (ok) {
            c.meetingRequest = false;
            c.upgradedToMeeting = true;
        }
        if (c != null && client != null) {
            client.onCallActionResult(c, 2, ok);
        }
        return ok;
    }

    public boolean inviteToMeeting(String callId, long meetingNumber, String personalName, String password) {
        Call c = call(callId);
        boolean ok = c != null && c.isConnected() && (meetingNumber != 0
                || (personalMeetingInviteSupported && personalName != null && !personalName.isEmpty()));
        if (ok) {
            c.inviteToMeetingSent = true;
            c.meetingNumber = meetingNumber;
            c.personalMeetingName = personalName;
            c.meetingPassword = password;
        }
        if (c != null && client != null) {
            client.onCallActionResult(c, 3, ok);
        }
        return ok;
    }

    /** The user leaves or ends the meeting that the call went into. */
    public void leaveMeeting() {
        for (Call c : calls.values()) {
            if (c.upgradedToMeeting) {
                c.upgradedToMeeting = false;
                if (client != null) {
                    client.onCallChanged(c);
                }
            }
        }
    }

    /** A caller leaves the user a voicemail of the given length. */
    public HistoryEntry leaveVoicemail(String fromNumber, String fromName, int seconds) {
        HistoryEntry v = new HistoryEntry(newId("voicemail-"), fromNumber, fromName == null ? "" : fromName, true, false,
                System.currentTimeMillis(), true);
        v.recorded = true;
        v.durationSeconds = seconds;
        voicemails.add(0, v);
        return v;
    }

    // ----- monitoring -----

    public Agent addAgent(String agentId, String jid, String userName, String extension) {
        Agent a = new Agent(agentId);
        a.jid = jid;
        a.userName = userName;
        a.extensionNumber = extension;
        boolean existed = agents.containsKey(agentId);
        agents.put(agentId, a);
        if (client != null) {
            client.onMonitorUsers(existed ? EVENT_UPDATE : EVENT_ADD, java.util.Collections.singletonList(agentId));
        }
        return a;
    }

    public void removeAgent(String agentId) {
        if (agents.remove(agentId) == null) {
            return;
        }
        for (AgentCall ac : new ArrayList<>(agentCalls.values())) {
            if (ac.agentId.equals(agentId)) {
                agentCalls.remove(ac.monitorId);
            }
        }
        if (client != null) {
            client.onMonitorUsers(EVENT_REMOVE, java.util.Collections.singletonList(agentId));
        }
    }

    /** An agent starts a call that the user may monitor (permission bits 1/2/4/8). */
    public AgentCall startAgentCall(String agentId, String customerName, String customerNumber, long permission) {
        AgentCall ac = new AgentCall(newId("monitor-"), agentId);
        ac.customerName = customerName;
        ac.customerNumber = customerNumber;
        ac.permission = permission;
        agentCalls.put(ac.monitorId, ac);
        if (client != null) {
            client.onMonitorCall(EVENT_ADD, ac);
        }
        return ac;
    }

    /** The agent's call is answered: it is in progress from now on. */
    public void connectAgentCall(String monitorId) {
        AgentCall ac = agentCalls.get(monitorId);
        if (ac != null) {
            ac.blfStatus = 3;
            ac.callBeginTime = System.currentTimeMillis() / 1000;
            if (client != null) {
                client.onMonitorCall(EVENT_UPDATE, ac);
            }
        }
    }

    public void endAgentCall(String monitorId) {
        AgentCall ac = agentCalls.remove(monitorId);
        if (ac == null) {
            return;
        }
        for (Call c : new ArrayList<>(calls.values())) {
            if (monitorId.equals(c.monitorId)) {
                hangup(c.id, 0);
            }
        }
        if (client != null) {
            client.onMonitorCall(EVENT_REMOVE, ac);
        }
    }

    /**
     * The user asks to monitor an agent's call (1 listen, 2 whisper, 3 barge, 4 take over): a
     * monitor call to the customer is created, or the running one changes type. Refused when the
     * call is unknown or the permission bit is missing.
     */
    public boolean requestMonitor(String monitorId, int type) {
        AgentCall ac = monitorId == null ? null : agentCalls.get(monitorId);
        long bit = type <= 0 ? 0 : 1L << (type - 1);
        if (ac == null || (ac.permission & bit) == 0) {
            return false;
        }
        Call c = null;
        for (Call existing : calls.values()) {
            if (monitorId.equals(existing.monitorId)) {
                c = existing;
            }
        }
        if (c == null) {
            c = newCall(DIRECTION_OUT, ac.customerNumber, ac.customerName, CALL_CONNECTED);
            c.connectedMillis = System.currentTimeMillis();
            c.monitorId = monitorId;
            c.monitorType = type;
            currentCallId = c.id;
            if (client != null) {
                client.onCallAdded(c);
            }
        } else {
            c.monitorType = type;
        }
        if (client != null) {
            client.onMonitorResult(c, type, 0);
        }
        return true;
    }

    /** Changes the monitor type of a running monitor call. */
    public boolean monitorCall(String callSid, int type) {
        for (Call c : calls.values()) {
            if (c.sid.equals(callSid) && c.monitorId != null) {
                c.monitorType = type;
                if (client != null) {
                    client.onMonitorResult(c, type, 0);
                }
                return true;
            }
        }
        return false;
    }

    /** The user asks the server to register the lines again: every line registers. */
    public void reconnect() {
        reconnectRequests++;
        for (Line line : lines.values()) {
            setLineRegistration(line.id, LINE_REGISTERED);
        }
    }

    // ----- SMS -----

    public SmsSession session(String sessionId) {
        return sessionId == null ? null : sessions.get(sessionId);
    }

    /** The session with exactly these other members, made when missing. */
    public SmsSession sessionWith(List<String> numbers) {
        for (SmsSession s : sessions.values()) {
            if (s.members.size() == numbers.size() && s.members.containsAll(numbers)) {
                return s;
            }
        }
        SmsSession s = new SmsSession(newId("session-"));
        s.members.addAll(numbers);
        sessions.put(s.id, s);
        return s;
    }

    /** A text (and optional file) arrives from a number; returns the new message. */
    public SmsMessage receiveSms(String fromNumber, String fromName, String text) {
        SmsSession s = sessionWith(java.util.Collections.singletonList(fromNumber));
        if (fromName != null) {
            s.memberNames.put(fromNumber, fromName);
        }
        SmsMessage m = new SmsMessage(newId("msg-"), s.id, SMS_IN, fromNumber, fromName, text, System.currentTimeMillis());
        s.messages.add(m);
        s.unread++;
        if (client != null) {
            client.onSmsReceived(m);
        }
        return m;
    }

    /** The user sends a text into a session. */
    public SmsMessage sendSms(String sessionId, String text) {
        SmsSession s = session(sessionId);
        if (s == null) {
            return null;
        }
        SmsMessage m = new SmsMessage(newId("msg-"), s.id, SMS_OUT, myNumber, myName, text, System.currentTimeMillis());
        s.messages.add(m);
        return m;
    }

    /** A file arrives with a message of the given sender; not downloaded yet. */
    public SmsFile receiveFile(String fromNumber, String fromName, String fileName, int type, byte[] content) {
        SmsMessage m = receiveSms(fromNumber, fromName, "");
        SmsFile f = new SmsFile(nextHandle++, newId("file-"), m.sessionId, m.id, fileName, type, content,
                m.time);
        files.put(f.id, f);
        m.fileIds.add(f.id);
        return f;
    }

    public SmsFile file(String fileId) {
        return fileId == null ? null : files.get(fileId);
    }

    public SmsFile fileByHandle(long handle) {
        for (SmsFile f : files.values()) {
            if (f.handle == handle) {
                return f;
            }
        }
        return null;
    }

    /** The user blocks a number. */
    public void blockNumber(String number) {
        if (number != null && !number.isEmpty()) {
            blockedNumbers.add(number);
        }
    }

    public void deleteMessage(String sessionId, String messageId) {
        SmsSession s = session(sessionId);
        if (s != null) {
            int i = s.indexOf(messageId);
            if (i >= 0) {
                s.messages.remove(i);
            }
        }
    }

    /** Tells the engine how a started download of the file ends: content saved or timed out. */
    public void finishDownload(SmsFile f, String localPath) {
        f.downloading = false;
        if (!f.available || localPath == null) {
            f.transferState = FILE_TIMEOUT;
            if (client != null) {
                client.onFileTransfer(f, FILE_TIMEOUT);
            }
            return;
        }
        f.transferred = f.content.length;
        f.localPath = localPath;
        if (f.type == 1 || f.type == 5) {
            f.previewPath = localPath;
        }
        f.downloaded = true;
        if (client != null) {
            client.onFileProgress(f, 100, f.transferred);
            client.onFileTransfer(f, FILE_DOWNLOADED);
        }
    }
}
