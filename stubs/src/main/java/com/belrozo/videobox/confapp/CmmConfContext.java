// Stand-in for the native meeting engine's Java face: CmmConfContext, what the engine knows of the
// meeting joined (number, topic, host, webinar, passcode, features). Read from standin.MeetingServer.
package com.belrozo.videobox.confapp;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.MeetingInfoProtos;

import java.util.ArrayList;

import standin.MeetingServer;

public class CmmConfContext {
    private final ConfMgr mConfMgr;
    private final Bundle mAppContextParams = new Bundle();
    private final SDKConfContext mSDKConfContext = new SDKConfContext(1L);
    private String mSavedCountryCode = "";

    CmmConfContext(@NonNull ConfMgr confMgr) {
        mConfMgr = confMgr;
    }

    @Nullable
    private MeetingServer.Meeting meeting() {
        return mConfMgr.meeting();
    }

    @Nullable
    private MeetingServer.Participant me() {
        return mConfMgr.me();
    }

    public boolean isWebinar() {
        MeetingServer.Meeting m = meeting();
        return m != null && m.webinar;
    }

    /** True while this user waits in the waiting room. */
    public boolean inSilentMode() {
        MeetingServer.Participant me = me();
        return me != null && me.waiting;
    }

    public long getConfNumber() {
        MeetingServer.Meeting m = meeting();
        return m == null ? 0 : m.number;
    }

    public String getMeetingId() {
        MeetingServer.Meeting m = meeting();
        return m == null ? "" : m.meetingId;
    }

    public String getRawMeetingPassword() {
        MeetingServer.Meeting m = meeting();
        return m == null ? "" : m.passcode;
    }

    @Nullable
    public MeetingInfoProtos.MeetingInfoProto getMeetingItem() {
        MeetingServer.Meeting m = meeting();
        if (m == null) {
            return null;
        }
        MeetingInfoProtos.MeetingInfoProto.Builder item = MeetingInfoProtos.MeetingInfoProto.newBuilder();
        for (String[] c : MeetingServer.PHONE_COUNTRIES) {
            MeetingInfoProtos.CountryCode code = MeetingInfoProtos.CountryCode.newBuilder()
                    .setId(c[0]).setName(c[1]).setCode(c[2]).setNumber(c[3]).build();
            item.addCallinCountryCodes(code).addCalloutCountryCodes(code);
        }
        return item.setId(m.meetingId)
                .setMeetingNumber(m.number)
                .setOriginalMeetingNumber(m.number)
                .setTopic(m.topic == null ? "" : m.topic)
                .setPassword(m.passcode)
                .setIsSupportWaitingRoom(true)
                .setIsEnableWaitingRoom(m.waitingRoom)
                .setMeetingHostName(m.hostName == null ? "" : m.hostName)
                .setWebinarRegUrl(m.registerUrl == null ? "" : m.registerUrl)
                .setJoinMeetingUrl(m.joinUrl)
                .setJoinMeetingUrlForInvite(m.joinUrl)
                .setSupportCallOutType(1)
                .build();
    }

    /** Whether this user is the one the meeting was started for. */
    public boolean getOrginalHost() {
        MeetingServer.Meeting m = meeting();
        MeetingServer.Participant me = me();
        return m != null && me != null && (m.hostName == null ? me.isHost() : m.hostName.equals(me.name));
    }

    /** 0 attendee, 1 host, 2 co-host, 3 panelist, 4 webinar attendee. */
    public int getMyRole() {
        MeetingServer.Participant me = me();
        return me == null ? 0 : me.role;
    }

    public boolean amIGuest() {
        MeetingServer.Participant me = me();
        return me != null && me.guest;
    }

    @Nullable
    public SDKConfContext getSDKConfContext() {
        return mSDKConfContext;
    }

    @NonNull
    public Bundle getAppContextParams() {
        return mAppContextParams;
    }

    public long getConfOption() {
        MeetingServer.Meeting m = meeting();
        return m != null && m.muteOnEntry ? 1L : 0L;
    }

    /** Whether the user muted themselves before the meeting (kept in the conference options). */
    public boolean getOldMuteMyselfFlag(long confOption) {
        return (confOption & 1L) != 0;
    }

    public int getLaunchReason() {
        MeetingServer.Participant me = me();
        return me != null && me.isHost() ? 1 : 0;
    }

    public int getParticipantLimit() {
        return 100;
    }

    public String getLeaveReasonErrorDesc() {
        return "";
    }

    public String getJoinMeetingUrlForInviteCopy(String passcode) {
        return "";
    }

    public String getLiveStreamViewUrl() {
        return "";
    }

    public String getLiveURL(String key) {
        return "";
    }

    public String getUpgradeUrl() {
        return "";
    }

    public String getRecordingManagementURL() {
        MeetingServer.Meeting m = meeting();
        return m == null ? "" : m.recordingManagementUrl;
    }

    public String getRealNameAuthPrivacyURL() {
        MeetingServer.Meeting m = meeting();
        return m == null || m.realNamePrivacyUrl == null ? "" : m.realNamePrivacyUrl;
    }

    public String getEventDetailLink() {
        return "";
    }

    /** The confidential watermark names the viewer: their e-mail, else their name. */
    public String getConfidentialWaterMarker() {
        MeetingServer.Participant me = me();
        if (me == null) {
            return "";
        }
        return me.email != null && me.email.length() > 0 ? me.email : me.name;
    }

    /** The region the meeting is connected through: the first of its data-centre regions. */
    public String getDcNetRegion() {
        ArrayList<String> regions = getDcRegions();
        return regions.isEmpty() ? "" : regions.get(0);
    }

    /** 1: the meeting's data passes through the listed regions of the service; 0: nothing to tell. */
    public int getDcRegionInfoType() {
        return getDcRegions().isEmpty() ? 0 : 1;
    }

    @NonNull
    public ArrayList<String> getDcRegions() {
        MeetingServer.Meeting m = meeting();
        return m == null ? new ArrayList<String>() : new ArrayList<>(m.dcRegions);
    }

    public int getDisableSendVideoReason() {
        return 0;
    }

    public int getDisableRecvVideoReason() {
        return 0;
    }

    public int getConfEncryptionAlg() {
        return 0;
    }

    public String getSavedCountryCode() {
        return mSavedCountryCode;
    }

    public void saveCountryCodeToLocal(String countryCode) {
        mSavedCountryCode = countryCode == null ? "" : countryCode;
    }

    @Nullable
    public MeetingInfoProtos.UserPhoneInfoList getUserPhoneInfos() {
        return null;
    }

    @Nullable
    public CustomizeInfo getRecordingReminderCustomizeInfo() {
        return null;
    }

    @Nullable
    public CustomizeInfo getStartRecordingDisclaimer() {
        // Nothing customized: the disclaimer dialog shows its built-in text.
        return new CustomizeInfo();
    }

    public boolean needPromptStartRecordingDisclaimer() {
        return !mConfMgr.isRecordingDisclaimerAgreed();
    }

    public boolean canUpgradeThisFreeMeeting() {
        return false;
    }

    public boolean isChatOff() {
        MeetingServer.Meeting m = meeting();
        return m != null && m.chatPrivilege == 4;
    }

    public boolean isPrivateChatOFF() {
        MeetingServer.Meeting m = meeting();
        return m != null && (m.chatPrivilege == 2 || m.chatPrivilege == 5);
    }

    public boolean isQANDAOFF() {
        return !isWebinar();
    }

    public boolean isAllowAttendeeViewAllQuestionChangable() {
        return isWebinar();
    }

    public boolean isAllowAttendeeUpvoteQuestionChangable() {
        return isWebinar();
    }

    public boolean isAllowAttendeeAnswerQuestionChangable() {
        return isWebinar();
    }

    public boolean isMeetingSupportSilentMode() {
        return true;
    }

    public boolean supportPutUserinWaitingListUponEntryFeature() {
        return true;
    }

    public boolean isMMRSupportWaitingRoomMsg() {
        return true;
    }

    public boolean isMMRSupportViewOnlyClient() {
        return isWebinar();
    }

    public boolean isMeetingSupportInvite() {
        return true;
    }

    public boolean isSupportCallIn() {
        return true;
    }

    public boolean notSupportTelephony() {
        return false;
    }

    public boolean notSupportVoIP() {
        return false;
    }

    public boolean isAttendeeTollFreeCallOutEnabled() {
        return false;
    }

    public boolean isAudioOnlyMeeting() {
        return false;
    }

    public boolean isShareOnlyMeeting() {
        return false;
    }

    public boolean isCall() {
        return false;
    }

    public boolean isDirectShareClient() {
        return false;
    }

    public boolean isInVideoCompanionMode() {
        return false;
    }

    public boolean isPTLogin() {
        return com.belrozo.videobox.ptapp.PTApp.getInstance().isWebSignedOn();
    }

    public boolean isInternalMeeting() {
        return false;
    }

    public boolean isExternalMeeting() {
        return false;
    }

    public boolean isAnnoationOff() {
        return false;
    }

    public boolean isWBFeatureOFF() {
        return false;
    }

    public boolean isScreenShareDisabled() {
        return false;
    }

    public boolean isShareDesktopDisabled() {
        return false;
    }

    public boolean isClosedCaptionOn() {
        return false;
    }

    public boolean isLiveTranscriptionFeatureOn() {
        return false;
    }

    public boolean isFeedbackEnable() {
        return !isWebinar();
    }

    public boolean isHighlightGuestFeatureEnabled() {
        MeetingServer.Meeting m = meeting();
        return m != null && m.highlightGuests;
    }

    public boolean isPracticeSessionFeatureOn() {
        MeetingServer.Meeting m = meeting();
        return m != null && m.webinar;
    }

    public boolean isAudioWatermarkEnabled() {
        MeetingServer.Meeting m = meeting();
        return m != null && m.audioWatermark;
    }

    public boolean isSupportConfidentialWaterMarker() {
        return meeting() != null;
    }

    public boolean needShowPresenterNameToWaterMark() {
        return false;
    }

    public boolean isAutoCMRForbidManualStop() {
        return false;
    }
}
