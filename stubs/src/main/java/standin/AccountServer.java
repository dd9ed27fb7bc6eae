// Stand-in for the account servers behind the engine (sign-in, profile, scheduled meetings): it
// holds the accounts that a run or a test puts in it. Sign-in with those succeeds, anything else
// is refused with the error codes the callers handle. No network.
package standin;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.ptapp.PTAppProtos;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class AccountServer {

    /** Sign-in accepted. */
    public static final int OK = 0;
    /** No such user. */
    public static final int ERR_USER_NOT_EXIST = 1001;
    /** Wrong password. */
    public static final int ERR_WRONG_PASSWORD = 1002;
    /** Token (SSO or stored) not valid. */
    public static final int ERR_TOKEN = 1006;
    /** Account locked. */
    public static final int ERR_ACCOUNT_LOCKED = 1019;
    /** The account's organisation lets only its device-managed (Intune) app sign in. */
    public static final int ERR_INTUNE_ONLY = 1038;
    /** Password right, but the account asks for a second factor first. */
    public static final int ERR_MFA_REQUIRED = 1090;
    /** Second factor code wrong. */
    public static final int ERR_MFA_CODE = 1091;
    /** The client's version is older than the service takes: it must be updated. */
    public static final int ERR_NEED_UPDATE = 407;

    /** One account, as a run or a test sets it up. */
    public static final class Account {
        @NonNull public String email = "";
        @NonNull public String password = "";
        @NonNull public String userId = UUID.randomUUID().toString();
        @NonNull public String firstName = "";
        @NonNull public String lastName = "";
        /** Phone sign-in: country code and number, e.g. "86" and "13800000000". */
        @Nullable public String phoneCountryCode;
        @Nullable public String phoneNumber;
        @Nullable public String oauthNickname;
        public boolean locked;
        /** Its organisation lets only the Intune-managed app sign in (ERR_INTUNE_ONLY). */
        public boolean intuneOnly;

        // SSO: sign-in with this token succeeds; the domain is the account's SSO vanity domain.
        @Nullable public String ssoToken;
        @Nullable public String ssoDomain;

        // MFA: when on, a right password leads to a second step that needs mfaCode.
        public boolean mfaEnabled;
        @NonNull public String mfaCode = "123456";
        @Nullable public String mfaPhoneNumber;
        public boolean mfaAuthAppSet = true;
        public boolean mfaSmsSet;
        public boolean mfaFirstTime;

        // Profile and meeting settings.
        public long pmi;
        public boolean disablePMI;
        public boolean disablePSTN;
        public boolean selfTelephony;
        public boolean lockAudioType;
        public boolean enableCloudRecording = true;
        public boolean enableLocalRecording = true;
        public boolean enableCalendar;
        public boolean calendarConfigured;
        /** 0 VoIP, 1 telephony, 2 both, 3 third party. */
        public int defaultAudioType = 2;
        public long meetingPasswordRules;
        public int meetingPasswordMinLength = 6;
        public int meetingPasswordConsecutiveLength;
        public boolean emailLoginEnabled = true;
        public boolean signedInUserMeetingOn = true;
        public boolean specifiedDomainsMeetingOn = true;
        public boolean cnMeetingOn;
        public boolean fileTransferDisabled;
        public boolean phoneNumberRegistered;
        @Nullable public String h323Gateway;
        @Nullable public String h323Password;
        @NonNull public final List<PTAppProtos.CountryCodePT> callinCountryCodes = new ArrayList<>();
        @NonNull public final List<MeetingInfoProtos.AlterHost> altHosts = new ArrayList<>();
        /** Meetings the account has scheduled, by meeting number. */
        @NonNull public final Map<Long, MeetingInfoProtos.MeetingInfoProto> meetings = new LinkedHashMap<>();
        /** Calendar events of the account's calendar. */
        @NonNull public final List<PTAppProtos.GoogCalendarEvent> calendarEvents = new ArrayList<>();
        /** Room systems the account can call: name, ip, e164, type, encrypt. */
        @NonNull public final List<RoomSystem> roomSystems = new ArrayList<>();
        /** The policies its administrator set, by policy id (DummyPolicyIDType); they hold while it is signed in. */
        @NonNull public final Map<Integer, Integer> intPolicies = new LinkedHashMap<>();
        @NonNull public final Map<Integer, Boolean> booleanPolicies = new LinkedHashMap<>();

        @NonNull
        public String displayName() {
            String name = (firstName + " " + lastName).trim();
            return name.isEmpty() ? email : name;
        }
    }

    public static final class RoomSystem {
        @NonNull public final String name;
        @Nullable public final String ip;
        @Nullable public final String e164;
        public final int type;
        public final int encrypt;
        /** The key the room shows for direct share. */
        @Nullable public String sharingKey;
        /** The code the room sends by ultrasound to devices nearby. */
        @Nullable public String pairingCode;

        public RoomSystem(@NonNull String name, @Nullable String ip, @Nullable String e164, int type, int encrypt) {
            this.name = name;
            this.ip = ip;
            this.e164 = e164;
            this.type = type;
            this.encrypt = encrypt;
        }
    }

    @Nullable
    private static AccountServer instance;

    @NonNull
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    /** Stored sign-in token (for auto sign-in) to account e-mail. */
    @NonNull
    private final Map<String, String> tokens = new LinkedHashMap<>();
    /** Pending MFA token to account e-mail. */
    @NonNull
    private final Map<String, String> mfaTokens = new LinkedHashMap<>();
    private long nextMeetingNumber = 8_100_000_000L;
    /** Web pages the servers name by type (terms of service, privacy ...). */
    @NonNull
    private final Map<Integer, String> urls = new LinkedHashMap<>();
    /** The oldest client version ("1.2.3") the service takes; null takes any. */
    @Nullable
    public String minClientVersion;
    /** The clouds (sign-in domains) the service runs, the default one first. */
    @NonNull
    public final List<String> cloudDomains = new ArrayList<>();

    @NonNull
    public static synchronized AccountServer getInstance() {
        if (instance == null) {
            instance = new AccountServer();
        }
        return instance;
    }

    /** Forgets all accounts (between tests). */
    public static synchronized void reset() {
        instance = null;
    }

    private AccountServer() {
    }

    /** Puts an account in; one with the same e-mail is replaced. */
    @NonNull
    public synchronized Account addAccount(@NonNull Account account) {
        accounts.put(account.email.toLowerCase(), account);
        return account;
    }

    /** Shortest form: e-mail, password and name. */
    @NonNull
    public synchronized Account addAccount(@NonNull String email, @NonNull String password, @NonNull String firstName, @NonNull String lastName) {
        Account a = new Account();
        a.email = email;
        a.password = password;
        a.firstName = firstName;
        a.lastName = lastName;
        a.pmi = newMeetingNumber();
        return addAccount(a);
    }

    @Nullable
    public synchronized Account findByEmail(@Nullable String email) {
        return email == null ? null : accounts.get(email.toLowerCase());
    }

    /** The account whose personal meeting number is {@code number} or that saved that meeting. */
    @Nullable
    public synchronized Account ownerOf(long number) {
        for (Account a : accounts.values()) {
            if ((a.pmi == number && !a.disablePMI) || a.meetings.containsKey(number)) {
                return a;
            }
        }
        return null;
    }

    /** The account whose display name is {@code name}, or null. */
    @Nullable
    public synchronized Account findByName(@Nullable String name) {
        for (Account a : accounts.values()) {
            if (a.displayName().equals(name)) {
                return a;
            }
        }
        return null;
    }

    @Nullable
    public synchronized Account findByPhone(@Nullable String countryCode, @Nullable String number) {
        for (Account a : accounts.values()) {
            if (a.phoneNumber != null && a.phoneNumber.equals(number)
                    && (countryCode == null || countryCode.equals(a.phoneCountryCode))) {
                return a;
            }
        }
        return null;
    }

    @Nullable
    public synchronized Account findBySsoToken(@Nullable String token) {
        if (token == null) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (token.equals(a.ssoToken)) {
                return a;
            }
        }
        return null;
    }

    @Nullable
    public synchronized Account findByToken(@Nullable String token) {
        return token == null ? null : findByEmail(tokens.get(token));
    }

    /** Password check: OK, ERR_USER_NOT_EXIST, ERR_WRONG_PASSWORD, ERR_ACCOUNT_LOCKED, ERR_INTUNE_ONLY or ERR_MFA_REQUIRED. */
    public synchronized int checkPassword(@Nullable Account account, @Nullable String password) {
        if (account == null) {
            return ERR_USER_NOT_EXIST;
        }
        if (account.locked) {
            return ERR_ACCOUNT_LOCKED;
        }
        if (password == null || !password.equals(account.password)) {
            return ERR_WRONG_PASSWORD;
        }
        if (account.intuneOnly) {
            return ERR_INTUNE_ONLY;
        }
        return account.mfaEnabled ? ERR_MFA_REQUIRED : OK;
    }

    /** The version the client sends with a sign-in: OK, or ERR_NEED_UPDATE when it is older than minClientVersion. */
    public synchronized int checkClientVersion(@NonNull String version) {
        if (minClientVersion == null) {
            return OK;
        }
        String[] have = version.split("\\."), need = minClientVersion.split("\\.");
        for (int i = 0; i < need.length; i++) {
            int h = i < have.length ? Integer.parseInt(have[i]) : 0, n = Integer.parseInt(need[i]);
            if (h != n) {
                return h < n ? ERR_NEED_UPDATE : OK;
            }
        }
        return OK;
    }

    /** A token the engine keeps to sign the account in again later. */
    @NonNull
    public synchronized String issueToken(@NonNull Account account) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account.email.toLowerCase());
        return token;
    }

    public synchronized void revokeToken(@Nullable String token) {
        if (token != null) {
            tokens.remove(token);
        }
    }

    /** Starts the second step for an account whose password was right. */
    @NonNull
    public synchronized PTAppProtos.MultiFactorAuth startMultiFactorAuth(@NonNull Account account) {
        String token = UUID.randomUUID().toString();
        mfaTokens.put(token, account.email.toLowerCase());
        PTAppProtos.MultiFactorAuth.Builder b = PTAppProtos.MultiFactorAuth.newBuilder()
                .setIsFirstTimeMFA(account.mfaFirstTime)
                .setAuthAppSet(account.mfaAuthAppSet)
                .setSmsSet(account.mfaSmsSet)
                .setUserMFAToken(token);
        if (account.mfaPhoneNumber != null) {
            b.setMfaPhoneNumber(account.mfaPhoneNumber);
        }
        return b.build();
    }

    /** The MFA challenge last started for this e-mail, or null. */
    @Nullable
    public synchronized String pendingMfaToken(@NonNull String email) {
        String token = null;
        for (Map.Entry<String, String> e : mfaTokens.entrySet()) {
            if (e.getValue().equals(email.toLowerCase())) {
                token = e.getKey();
            }
        }
        return token;
    }

    @Nullable
    public synchronized Account accountOfMfaToken(@Nullable String token) {
        return token == null ? null : findByEmail(mfaTokens.get(token));
    }

    /** Second step: OK (and the challenge is used up), ERR_TOKEN or ERR_MFA_CODE. */
    public synchronized int checkMfaCode(@Nullable String token, @Nullable String code) {
        Account a = accountOfMfaToken(token);
        if (a == null) {
            return ERR_TOKEN;
        }
        if (code == null || !code.equals(a.mfaCode)) {
            return ERR_MFA_CODE;
        }
        mfaTokens.remove(token);
        return OK;
    }

    public synchronized void setUrl(int type, @Nullable String url) {
        urls.put(type, url);
    }

    @Nullable
    public synchronized String getUrl(int type) {
        return urls.get(type);
    }

    @Nullable
    public synchronized RoomSystem findRoomBySharingKey(@NonNull Account account, @Nullable String key) {
        if (key == null || key.isEmpty()) {
            return null;
        }
        for (RoomSystem r : account.roomSystems) {
            if (key.equalsIgnoreCase(r.sharingKey)) {
                return r;
            }
        }
        return null;
    }

    public synchronized long newMeetingNumber() {
        return nextMeetingNumber++;
    }

    /** Stores a meeting for the account (scheduled or edited); a missing number gets a new one. */
    @NonNull
    public synchronized MeetingInfoProtos.MeetingInfoProto saveMeeting(@NonNull Account account,
            @NonNull MeetingInfoProtos.MeetingInfoProto meeting) {
        MeetingInfoProtos.MeetingInfoProto.Builder b = meeting.toBuilder();
        if (!meeting.hasMeetingNumber() || meeting.getMeetingNumber() <= 0) {
            long number = meeting.getUsePmiAsMeetingID() && account.pmi > 0 ? account.pmi : newMeetingNumber();
            b.setMeetingNumber(number);
        }
        if (!b.hasId()) {
            b.setId(UUID.randomUUID().toString());
        }
        if (!b.hasMeetingHostID()) {
            b.setMeetingHostID(account.userId);
            b.setMeetingHostName(account.displayName());
        }
        MeetingInfoProtos.MeetingInfoProto saved = b.build();
        account.meetings.put(saved.getMeetingNumber(), saved);
        return saved;
    }

    public synchronized boolean deleteMeeting(@NonNull Account account, long meetingNumber) {
        return account.meetings.remove(meetingNumber) != null;
    }
}
