/*
 * Holds a scheduled meeting's fields as plain mutable state. No setter checks a value or adjusts
 * another field, so setting the start time leaves the duration, time zone and repeat settings as
 * they were. Only createByUser and the domain list object are fixed, both at construction. Setters
 * that MeetingItem does not declare are public on the class, yet can only be reached through a
 * MeetingItemImpl reference.
 */
package us.zoom.sdk;

import java.util.ArrayList;
import java.util.List;

/** The SDK's meeting item: one read from the engine, or a new one the host fills in to schedule. */
class MeetingItemImpl implements MeetingItem {
    /**
     * Chosen once by the constructor; the no-argument constructor makes it false.
     */
    private final boolean createByUser;
    /**
     * Null until setAlternativeHostList is called; the getter passes that null through.
     */
    private List<Alternativehost> alternativeHostList;
    /**
     * New items start with VOIP and telephony together until setAudioType changes it.
     */
    private AudioType audioType = AudioType.AUDIO_TYPE_VOIP_AND_TELEPHONEY;
    /**
     * New items record nothing automatically unless setAutoRecordType says otherwise.
     */
    private AutoRecordType autoRecordType = AutoRecordType.AutoRecordType_Disabled;
    private MobileRTCDialinCountry availableDialinCountry;
    private boolean canJoinBeforeHost;
    /**
     * Zero until set; setDurationInMinutes stores any int unchanged, zero and negative values
     * included.
     */
    private int durationInMinutes;
    private String meetingId;
    /**
     * Zero until set, and held apart from the string meetingId; the class does not tie the two
     * together.
     */
    private long meetingNumber;
    private String meetingTopic;
    private long meetingUniqueId;
    private String password;
    private long repeatEndTime;
    /**
     * Kept as a raw int; this class does not map it to any kind of repeat.
     */
    private int repeatType;
    private String scheduleForHostEmail;
    private long startTime;
    private String thirdPartyAudioInfo;
    private String timeZoneId;
    private boolean attendeeVideoOff;
    private boolean enableLanguageInterpretation;
    private boolean enableMeetingToPublic;
    private boolean enableWaitingRoom;
    private boolean hostInChinaEnabled;
    private boolean hostVideoOff;
    private boolean onlySignUserCanJoin;
    private boolean personalMeeting;
    private boolean usePmiAsMeetingID;
    private boolean webinarMeeting;
    private boolean recurringMeeting;
    private String invitationEmailContentWithTime;
    /**
     * Created empty with the item and never replaced, so getSpecifiedDomains cannot return null.
     */
    private final List<String> specifiedDomains = new ArrayList<>();

    /**
     * Delegates with false, so the item is not marked as created by the user.
     */
    MeetingItemImpl() {
        this(false);
    }

    /** createByUser: made by the host through createScheduleMeetingItem, not yet on the server. */
    MeetingItemImpl(boolean createByUser) {
        // Final field, so this constructor is the only place the flag is set.
        this.createByUser = createByUser;
    }

    /**
     * Package-private, so SDK code can tell an item the host created from one built with the
     * no-argument constructor.
     */
    boolean isCreateByUser() {
        return createByUser;
    }

    void setAsRecurringMeeting(boolean recurring) {
        this.recurringMeeting = recurring;
    }

    void setInvitationEmailContentWithTime(String content) {
        this.invitationEmailContentWithTime = content;
    }

    @Override
    public List<String> getSpecifiedDomains() {
        // Returns the live list, not a copy; a caller that adds a domain changes this item
        // directly.
        return specifiedDomains;
    }

    @Override
    public List<Alternativehost> getAlternativeHostList() {
        // Null when no list has been set; otherwise the same list object that was passed in.
        return alternativeHostList;
    }

    public void setAlternativeHostList(List<Alternativehost> alternativeHostList) {
        // Keeps the caller's list object itself, so later changes by the caller show through the
        // getter.
        this.alternativeHostList = alternativeHostList;
    }

    @Override
    public AudioType getAudioType() {
        return audioType;
    }

    public void setAudioType(AudioType audioType) {
        this.audioType = audioType;
    }

    @Override
    public AutoRecordType getAutoRecordType() {
        return autoRecordType;
    }

    public void setAutoRecordType(AutoRecordType autoRecordType) {
        this.autoRecordType = autoRecordType;
    }

    @Override
    public MobileRTCDialinCountry getAvailableDialinCountry() {
        // Null until set.
        return availableDialinCountry;
    }

    public void setAvailableDialinCountry(MobileRTCDialinCountry availableDialinCountry) {
        this.availableDialinCountry = availableDialinCountry;
    }

    @Override
    public boolean getCanJoinBeforeHost() {
        return canJoinBeforeHost;
    }

    public void setCanJoinBeforeHost(boolean canJoinBeforeHost) {
        this.canJoinBeforeHost = canJoinBeforeHost;
    }

    @Override
    public int getDurationInMinutes() {
        return durationInMinutes;
    }

    @Override
    public void setDurationInMinutes(int durationInMinutes) {
        this.durationInMinutes = durationInMinutes;
    }

    @Override
    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    @Override
    public long getMeetingNumber() {
        return meetingNumber;
    }

    public void setMeetingNumber(long meetingNumber) {
        this.meetingNumber = meetingNumber;
    }

    @Override
    public String getMeetingTopic() {
        return meetingTopic;
    }

    @Override
    public void setMeetingTopic(String meetingTopic) {
        this.meetingTopic = meetingTopic;
    }

    @Override
    public long getMeetingUniqueId() {
        return meetingUniqueId;
    }

    public void setMeetingUniqueId(long meetingUniqueId) {
        this.meetingUniqueId = meetingUniqueId;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public void setPassword(String password) {
        // Stored as given; a null or empty password is not rejected here.
        this.password = password;
    }

    @Override
    public long getRepeatEndTime() {
        return repeatEndTime;
    }

    public void setRepeatEndTime(long repeatEndTime) {
        this.repeatEndTime = repeatEndTime;
    }

    @Override
    public int getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    @Override
    public String getScheduleForHostEmail() {
        return scheduleForHostEmail;
    }

    /**
     * Stored as given and not checked as an e-mail address.
     */
    public void setScheduleForHostEmail(String scheduleForHostEmail) {
        this.scheduleForHostEmail = scheduleForHostEmail;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public void setStartTime(long startTime) {
        // Stored as a raw long with no unit conversion; the time zone is held separately in
        // timeZoneId.
        this.startTime = startTime;
    }

    @Override
    public String getThirdPartyAudioInfo() {
        return thirdPartyAudioInfo;
    }

    public void setThirdPartyAudioInfo(String thirdPartyAudioInfo) {
        // Independent of audioType; the text is kept even when the audio type is not third-party.
        this.thirdPartyAudioInfo = thirdPartyAudioInfo;
    }

    @Override
    public String getTimeZoneId() {
        return timeZoneId;
    }

    @Override
    public void setTimeZoneId(String timeZoneId) {
        // Not checked against any list of time zones.
        this.timeZoneId = timeZoneId;
    }

    @Override
    public boolean isAttendeeVideoOff() {
        return attendeeVideoOff;
    }

    public void setAttendeeVideoOff(boolean attendeeVideoOff) {
        this.attendeeVideoOff = attendeeVideoOff;
    }

    @Override
    public boolean isEnableLanguageInterpretation() {
        return enableLanguageInterpretation;
    }

    public void setEnableLanguageInterpretation(boolean enableLanguageInterpretation) {
        this.enableLanguageInterpretation = enableLanguageInterpretation;
    }

    @Override
    public boolean isEnableMeetingToPublic() {
        return enableMeetingToPublic;
    }

    public void setEnableMeetingToPublic(boolean enableMeetingToPublic) {
        this.enableMeetingToPublic = enableMeetingToPublic;
    }

    @Override
    public boolean isEnableWaitingRoom() {
        return enableWaitingRoom;
    }

    public void setEnableWaitingRoom(boolean enableWaitingRoom) {
        this.enableWaitingRoom = enableWaitingRoom;
    }

    @Override
    public boolean isHostInChinaEnabled() {
        return hostInChinaEnabled;
    }

    public void setHostInChinaEnabled(boolean hostInChinaEnabled) {
        this.hostInChinaEnabled = hostInChinaEnabled;
    }

    @Override
    public boolean isHostVideoOff() {
        return hostVideoOff;
    }

    public void setHostVideoOff(boolean hostVideoOff) {
        this.hostVideoOff = hostVideoOff;
    }

    @Override
    public boolean isOnlySignUserCanJoin() {
        return onlySignUserCanJoin;
    }

    public void setOnlySignUserCanJoin(boolean onlySignUserCanJoin) {
        this.onlySignUserCanJoin = onlySignUserCanJoin;
    }

    @Override
    public boolean isPersonalMeeting() {
        return personalMeeting;
    }

    public void setPersonalMeeting(boolean personalMeeting) {
        this.personalMeeting = personalMeeting;
    }

    @Override
    public boolean isUsePmiAsMeetingID() {
        return usePmiAsMeetingID;
    }

    public void setUsePmiAsMeetingID(boolean usePmiAsMeetingID) {
        this.usePmiAsMeetingID = usePmiAsMeetingID;
    }

    @Override
    public boolean isWebinarMeeting() {
        return webinarMeeting;
    }

    public void setWebinarMeeting(boolean webinarMeeting) {
        this.webinarMeeting = webinarMeeting;
    }
}
