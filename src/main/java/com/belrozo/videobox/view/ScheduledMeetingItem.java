/*
 * A Serializable row value for the meeting list, built only by its static factories.
 * fromMeetingInfo converts a meeting's second-based times to milliseconds and copies its flags.
 * The calendar factories parse textual start and end times and derive a duration in minutes, and
 * the meeting variant then adds the meeting number and personal link. fromMeetingItem copies every
 * field, and its two setters are the only mutators. They mark a copy as a single occurrence, and
 * getRealStartTime then reports that occurrence's start.
 */
package com.belrozo.videobox.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.ptapp.PTUserProfile;

import java.io.Serializable;

/**
 * One row of the upcoming-meetings list: a meeting of the account (from its meeting list) or an
 * event of its calendar. Times are in milliseconds since the epoch.
 */
public class ScheduledMeetingItem implements Serializable {
    /**
     * Stays "" for calendar events without a meeting; calendar events with a meeting get the
     * meeting number as text.
     */
    @NonNull
    private String id = "";
    /**
     * Stays 0 for items made by fromGoogCalendarEventForNotZoomMeeting.
     */
    private long meetingNo;
    @NonNull
    private String topic = "";
    private long startTime;
    private int duration;
    private boolean recurring;
    private int repeatType;
    /**
     * Milliseconds, like startTime; 0 for calendar items.
     */
    private long repeatEndTime;
    private int extendMeetingType;
    @NonNull
    private String password = "";
    private boolean supportWaitingRoom;
    private boolean enableWaitingRoom;
    private boolean selfTelephoneOn;
    private boolean telephonyOff;
    private boolean voipOff;
    private boolean disablePMIMeeting;
    @NonNull
    private String personalLink = "";
    /**
     * Set only by the calendar factories, and kept by fromMeetingItem.
     */
    private boolean fromCalendar;
    /**
     * Both fields change only through the two setters at the end of the class, and fromMeetingItem
     * carries them over.
     */
    private boolean isRecCopy;
    private long recCopyStartTime;

    /** A meeting of the account's meeting list. */
    @NonNull
    public static ScheduledMeetingItem fromMeetingInfo(@NonNull MeetingInfoProtos.MeetingInfoProto info) {
        ScheduledMeetingItem item = new ScheduledMeetingItem();
        item.id = info.getId();
        item.meetingNo = info.getMeetingNumber();
        item.topic = info.getTopic();
        // The L suffix makes the product a long, so 1,700,000,000 seconds becomes
        // 1,700,000,000,000 ms with no int overflow.
        item.startTime = info.getStartTime() * 1000L;
        item.duration = info.getDuration();
        // Any meeting type other than REPEAT counts as not recurring.
        item.recurring = info.getType() == MeetingInfoProtos.MeetingInfoProto.MeetingType.REPEAT;
        item.repeatType = info.getRepeatType();
        item.repeatEndTime = info.getRepeatEndTime() * 1000L;
        item.extendMeetingType = info.getExtendMeetingType();
        item.password = info.getPassword();
        item.supportWaitingRoom = info.getIsSupportWaitingRoom();
        item.enableWaitingRoom = info.getIsEnableWaitingRoom();
        item.selfTelephoneOn = info.getIsSelfTelephonyOn();
        item.telephonyOff = info.getTelephonyOff();
        item.voipOff = info.getVoipOff();
        PTUserProfile profile = PTApp.getInstance().getCurrentUserProfile();
        // True only when the meeting uses the personal meeting ID, a user profile exists, and that
        // profile disables it; with no profile the result is false.
        item.disablePMIMeeting = info.getUsePmiAsMeetingID() && profile != null && profile.isDisablePMI();
        return item;
    }

    /** A calendar event that carries a meeting number or a personal meeting link. */
    @NonNull
    public static ScheduledMeetingItem fromGoogCalendarEvent(@NonNull PTAppProtos.GoogCalendarEvent event, boolean isAlterHost) {
        // Starts from the meeting-less calendar item, so fromCalendar, topic, times and duration
        // come from there, and then overwrites the meeting fields.
        ScheduledMeetingItem item = fromGoogCalendarEventForNotZoomMeeting(event);
        item.meetingNo = event.getMeetNo();
        item.personalLink = event.getPersonalLink();
        // The id is the number in decimal text: meeting 123456789 gives "123456789", and an event
        // with no number gives "0".
        item.id = String.valueOf(event.getMeetNo());
        return item;
    }

    /** A calendar event with no meeting of the service. */
    @NonNull
    public static ScheduledMeetingItem fromGoogCalendarEventForNotZoomMeeting(@NonNull PTAppProtos.GoogCalendarEvent event) {
        ScheduledMeetingItem item = new ScheduledMeetingItem();
        item.fromCalendar = true;
        item.topic = event.getTopic();
        item.startTime = parseTime(event.getStartTime());
        long end = parseTime(event.getEndTime());
        // Whole minutes, truncated. A start of 0 and an end of 5,430,000 give 90. An end that is
        // not after the start, or a time that failed to parse to 0, gives 0.
        item.duration = end > item.startTime ? (int) ((end - item.startTime) / 60000L) : 0;
        return item;
    }

    /** A copy, for one occurrence of a recurring meeting. */
    @NonNull
    public static ScheduledMeetingItem fromMeetingItem(@NonNull ScheduledMeetingItem other) {
        // Field-by-field copy; the String fields are shared, which is harmless because Strings are
        // immutable.
        ScheduledMeetingItem item = new ScheduledMeetingItem();
        item.id = other.id;
        item.meetingNo = other.meetingNo;
        item.topic = other.topic;
        item.startTime = other.startTime;
        item.duration = other.duration;
        item.recurring = other.recurring;
        item.repeatType = other.repeatType;
        item.repeatEndTime = other.repeatEndTime;
        item.extendMeetingType = other.extendMeetingType;
        item.password = other.password;
        item.supportWaitingRoom = other.supportWaitingRoom;
        item.enableWaitingRoom = other.enableWaitingRoom;
        item.selfTelephoneOn = other.selfTelephoneOn;
        item.telephonyOff = other.telephonyOff;
        item.voipOff = other.voipOff;
        item.disablePMIMeeting = other.disablePMIMeeting;
        item.personalLink = other.personalLink;
        item.fromCalendar = other.fromCalendar;
        item.isRecCopy = other.isRecCopy;
        item.recCopyStartTime = other.recCopyStartTime;
        return item;
    }

    /** Calendar times come as milliseconds since the epoch, in text. */
    private static long parseTime(@Nullable String time) {
        try {
            // Surrounding whitespace is trimmed first, so " 1700000000000 " parses; null or
            // non-numeric text gives 0.
            return time == null ? 0 : Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @NonNull
    public String getId() {
        return id;
    }

    public long getMeetingNo() {
        return meetingNo;
    }

    @NonNull
    public String getTopic() {
        return topic;
    }

    public long getStartTime() {
        return startTime;
    }

    /** The start of the occurrence shown: a recurring copy's own start, else the meeting's. */
    public long getRealStartTime() {
        return isRecCopy ? recCopyStartTime : startTime;
    }

    /** Minutes. */
    public int getDuration() {
        return duration;
    }

    public boolean isRecurring() {
        return recurring;
    }

    public int getRepeatType() {
        return repeatType;
    }

    public long getRepeatEndTime() {
        return repeatEndTime;
    }

    public int getExtendMeetingType() {
        return extendMeetingType;
    }

    @NonNull
    public String getPassword() {
        return password;
    }

    public boolean hasPassword() {
        // Any non-empty password counts, even one made only of spaces.
        return password.length() > 0;
    }

    public boolean isSupportWaitingRoom() {
        return supportWaitingRoom;
    }

    public boolean isEnableWaitingRoom() {
        return enableWaitingRoom;
    }

    public boolean isSelfTelephoneOn() {
        return selfTelephoneOn;
    }

    public boolean isTelephonyOff() {
        return telephonyOff;
    }

    public boolean isVoipOff() {
        return voipOff;
    }

    public boolean isDisablePMIMeeting() {
        return disablePMIMeeting;
    }

    @NonNull
    public String getPersonalLink() {
        return personalLink;
    }

    public boolean isFromCalendar() {
        return fromCalendar;
    }

    /**
     * Together with setmRecCopyStartTime, this is the only way to make getRealStartTime report
     * something other than startTime.
     */
    public void setmIsRecCopy(boolean recCopy) {
        isRecCopy = recCopy;
    }

    public void setmRecCopyStartTime(long time) {
        recCopyStartTime = time;
    }
}
