/*
 * Declares a scheduled meeting as the app reads it, with five values it may change: duration,
 * topic, password, start time and time zone. Every other property has only a getter here, so it
 * can be changed only through the implementing class.
 */
package us.zoom.sdk;

import java.util.List;

/** A scheduled meeting as the pre-meeting service lists, schedules and edits it. */
public interface MeetingItem {
    List<Alternativehost> getAlternativeHostList();
    AudioType getAudioType();
    AutoRecordType getAutoRecordType();
    MobileRTCDialinCountry getAvailableDialinCountry();
    boolean getCanJoinBeforeHost();
    int getDurationInMinutes();
    String getMeetingId();
    long getMeetingNumber();
    String getMeetingTopic();
    long getMeetingUniqueId();
    String getPassword();
    long getRepeatEndTime();
    int getRepeatType();
    String getScheduleForHostEmail();
    long getStartTime();
    String getThirdPartyAudioInfo();
    String getTimeZoneId();
    boolean isAttendeeVideoOff();
    boolean isEnableLanguageInterpretation();
    boolean isEnableMeetingToPublic();
    boolean isEnableWaitingRoom();
    boolean isHostInChinaEnabled();
    boolean isHostVideoOff();
    boolean isOnlySignUserCanJoin();
    boolean isPersonalMeeting();
    boolean isUsePmiAsMeetingID();
    boolean isWebinarMeeting();
    /**
     * In MeetingItemImpl the returned list is the item's own, so adding to it changes the item.
     */
    List<String> getSpecifiedDomains();
    void setDurationInMinutes(int durationInMinutes);
    void setMeetingTopic(String meetingTopic);
    void setPassword(String password);
    void setStartTime(long startTime);
    void setTimeZoneId(String timeZoneId);

    /**
     * How attendees may connect audio; MeetingItemImpl starts new items at VOIP and telephony
     * together.
     */
    enum AudioType {
        AUDIO_TYPE_VOIP,
        AUDIO_TYPE_TELEPHONY,
        AUDIO_TYPE_VOIP_AND_TELEPHONEY,
        AUDIO_TYPE_THIRD_PARTY_AUDIO
    }

    /**
     * Whether the meeting records itself and where; MeetingItemImpl starts new items at disabled.
     */
    enum AutoRecordType {
        AutoRecordType_Disabled,
        AutoRecordType_LocalRecord,
        AutoRecordType_CloudRecord
    }
}
