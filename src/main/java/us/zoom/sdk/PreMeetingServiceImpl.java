/*
 * Schedules, edits, deletes and lists meetings for the signed-in user by checking a MeetingItem,
 * turning it into a MeetingInfoProto and handing it to PTApp's MeetingHelper. It also turns protos
 * back into MeetingItemImpl objects for callers. Each request returns at once with a status code,
 * and its outcome arrives later through the PTUI meeting-manager callbacks, which this class
 * forwards to its registered PreMeetingServiceListener objects. Outside PTApp, the only state is
 * the listener list and a lazily built direct-share helper. A typical flow calls listMeeting,
 * receives unique ids in onListMeetingResult, then reads each with getMeetingItemByUniqueId.
 */
package us.zoom.sdk;

import android.text.TextUtils;

import com.belrozo.videobox.ptapp.MeetingHelper;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.ptapp.PTUserProfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.zoom.util.proto.DialinCountryListConverter;
import us.zoom.androidlib.util.ListenerList;
import us.zoom.androidlib.utils.ZmStringUtils;

/**
 * Serves as both the public service and the PTUI meeting-manager listener, so requests sent to
 * MeetingHelper report back through the callback methods at the end of this class.
 */
final class PreMeetingServiceImpl implements PTUI.IMeetingMgrListener, PreMeetingService {
    /**
     * Built on the first getDirectShareService call and returned again on every later call.
     */
    private IDirectShareServiceHelper directShareService;
    /**
     * Holds PreMeetingServiceListener objects; each callback takes getAll and casts every entry to
     * that interface before calling it.
     */
    private ListenerList listeners = new ListenerList();

    @Override // us.zoom.sdk.PreMeetingService
    public final boolean isDisabledPMI() {
        // Anything short of a logged-in user with a profile counts as PMI disabled, so this
        // returns true both when logged out and when the profile is null.
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        if (!zoomSDK.isLoggedIn()) {
            return true;
        }
        PTUserProfile user = PTApp.getInstance().getCurrentUserProfile();
        if (user != null) {
            return user.isDisablePMI();
        }
        return true;
    }

    @Override // us.zoom.sdk.PreMeetingService
    public final IDirectShareServiceHelper getDirectShareService() {
        // Lazy creation: the helper is built only when first asked for, then cached in the field.
        if (this.directShareService == null) {
            this.directShareService = new DirectShareServiceHelperImpl();
        }
        return this.directShareService;
    }

    public PreMeetingServiceImpl() {
        // Registering here means callbacks begin as soon as the service exists; a listener added
        // later receives only results that arrive after its addListener call.
        PTUI.getInstance().addMeetingMgrListener(this);
    }

    @Override // us.zoom.sdk.PreMeetingService
    public final void addListener(PreMeetingServiceListener listener) {
        this.listeners.add(listener);
    }

    @Override // us.zoom.sdk.PreMeetingService
    public final void removeListener(PreMeetingServiceListener listener) {
        this.listeners.remove(listener);
    }

    @Override // us.zoom.sdk.PreMeetingService
    public final MeetingItem createScheduleMeetingItem() {
        // The new item is built with the true constructor argument, unlike toMeetingItem, which
        // uses the no-argument constructor for items read back from MeetingHelper.
        return new MeetingItemImpl(true);
    }

    @Override // us.zoom.sdk.PreMeetingService
    public final ScheduleOrEditMeetingError scheduleMeeting(MeetingItem meetingItem) {
        if (meetingItem == null) {
            return ScheduleOrEditMeetingError.INVALID_PARAMETER;
        }
        PTUserProfile user = PTApp.getInstance().getCurrentUserProfile();
        MeetingHelper helper = PTApp.getInstance().getMeetingHelper();
        if (user == null || helper == null) {
            return ScheduleOrEditMeetingError.WRONG_USAGE_ERROR;
        }
        // Checked apart from validateMeetingItem because editMeeting does not apply this rule.
        if (user.isDisablePMI() && meetingItem.isUsePmiAsMeetingID()) {
            return ScheduleOrEditMeetingError.WRONG_USAGE_ERROR;
        }
        ScheduleOrEditMeetingError mie = validateMeetingItem(meetingItem, user);
        if (mie != ScheduleOrEditMeetingError.SUCCESS) {
            return mie;
        }
        // Stays null when scheduling for oneself, so MeetingHelper gets a null host id in that
        // case.
        String hostId = null;
        String scheduleForHostEmail = meetingItem.getScheduleForHostEmail();
        if (!ZmStringUtils.isEmptyOrNull(scheduleForHostEmail)) {
            PTUserProfile profile = PTApp.getInstance().getCurrentUserProfile();
            // The alternate-host search runs only when the schedule-for email differs from the
            // current user's email. If the user's own email is passed, or the profile or its email
            // is null, hostId stays null and the meeting is scheduled for the current user.
            if (profile != null && profile.getEmail() != null && !scheduleForHostEmail.equals(profile.getEmail())) {
                int nCount = PTApp.getInstance().getAltHostCount();
                int i = 0;
                // Linear search of the alternate hosts: entries that are null or have no email are
                // skipped, and the first exact, case-sensitive email match supplies hostId. For
                // example, with hosts [null, a@x, b@x] and email b@x, index 2 matches.
                while (true) {
                    if (i >= nCount) {
                        break;
                    }
                    MeetingInfoProtos.AlterHost h = PTApp.getInstance().getAltHostAt(i);
                    if (h == null || ZmStringUtils.isEmptyOrNull(h.getEmail())) {
                        i++;
                    } else if (h.getEmail().equals(scheduleForHostEmail)) {
                        hostId = h.getHostID();
                        break;
                    } else {
                        i++;
                    }
                }
                // An email that matches no alternate host is rejected before anything is sent,
                // rather than silently scheduling for the current user.
                if (ZmStringUtils.isEmptyOrNull(hostId)) {
                    return ScheduleOrEditMeetingError.INVAILD_SCHEDULE_FOR_HOST_EMAIL;
                }
            }
        }
        MeetingInfoProtos.MeetingInfoProto item = buildMeetingProto(meetingItem, user);
        boolean bRet = false;
        // Both branches call the same method; the host id argument is null unless the lookup above
        // found one.
        if (ZmStringUtils.isEmptyOrNull(hostId)) {
            bRet = helper.scheduleMeeting(item, meetingItem.getTimeZoneId(), null);
        } else {
            bRet = helper.scheduleMeeting(item, meetingItem.getTimeZoneId(), hostId);
        }
        if (bRet) {
            return ScheduleOrEditMeetingError.SUCCESS;
        }
        return ScheduleOrEditMeetingError.OTHER_ERROR;
    }

    @Override // us.zoom.sdk.PreMeetingService
    public final ScheduleOrEditMeetingError editMeeting(MeetingItem meetingItem) {
        // The cast assumes every MeetingItem passed in is a MeetingItemImpl.
        if (meetingItem == null || ((MeetingItemImpl) meetingItem).isCreateByUser() || meetingItem.isWebinarMeeting()) {
            return ScheduleOrEditMeetingError.INVALID_PARAMETER;
        }
        PTUserProfile user = PTApp.getInstance().getCurrentUserProfile();
        MeetingHelper helper = PTApp.getInstance().getMeetingHelper();
        if (user == null || helper == null) {
            return ScheduleOrEditMeetingError.WRONG_USAGE_ERROR;
        }
        ScheduleOrEditMeetingError mie = validateMeetingItem(meetingItem, user);
        if (mie != ScheduleOrEditMeetingError.SUCCESS) {
            return mie;
        }
        MeetingInfoProtos.MeetingInfoProto item = buildMeetingProto(meetingItem, user);
        if (helper.editMeeting(item, meetingItem.getTimeZoneId())) {
            return ScheduleOrEditMeetingError.SUCCESS;
        }
        return ScheduleOrEditMeetingError.OTHER_ERROR;
    }

    @Override // us.zoom.sdk.PreMeetingService
    public final MobileRTCSDKError deleteMeeting(long meetingUniqueID) {
        // Ids of zero or less are rejected here, while getMeetingItemByUniqueId rejects only
        // negative ids.
        if (meetingUniqueID <= 0) {
            return MobileRTCSDKError.SDKERR_INVALID_PARAMETER;
        }
        MeetingHelper helper = PTApp.getInstance().getMeetingHelper();
        if (helper == null) {
            return MobileRTCSDKError.SDKERR_SERVICE_FAILED;
        }
        MeetingInfoProtos.MeetingInfoProto meetingItem = helper.getMeetingItemByNumber(meetingUniqueID);
        // Extended types 1 and 2 are the values toMeetingItem maps to personal and webinar
        // meetings; these, and unknown ids, cannot be deleted through this method.
        if (meetingItem == null || meetingItem.getExtendMeetingType() == 1 || meetingItem.getExtendMeetingType() == 2) {
            return MobileRTCSDKError.SDKERR_INVALID_PARAMETER;
        }
        // Success only means the request was issued; the result is reported later through
        // onDeleteMeetingResult.
        if (helper.deleteMeeting(meetingUniqueID)) {
            return MobileRTCSDKError.SDKERR_SUCCESS;
        }
        return MobileRTCSDKError.SDKERR_SERVICE_FAILED;
    }

    @Override // us.zoom.sdk.PreMeetingService
    public final MobileRTCSDKError listMeeting() {
        MeetingHelper helper = PTApp.getInstance().getMeetingHelper();
        if (helper == null) {
            return MobileRTCSDKError.SDKERR_SERVICE_FAILED;
        }
        if (helper.listMeetingUpcoming()) {
            return MobileRTCSDKError.SDKERR_SUCCESS;
        }
        return MobileRTCSDKError.SDKERR_SERVICE_FAILED;
    }

    @Override // us.zoom.sdk.PreMeetingService
    public final MeetingItem getMeetingItemByUniqueId(long uniqueId) {
        if (uniqueId < 0) {
            return null;
        }
        MeetingHelper helper = PTApp.getInstance().getMeetingHelper();
        if (helper == null) {
            return null;
        }
        MeetingInfoProtos.MeetingInfoProto meetProto = helper.getMeetingItemByNumber(uniqueId);
        if (meetProto == null) {
            return null;
        }
        MeetingItem meetingItem = toMeetingItem(meetProto);
        return meetingItem;
    }

    /**
     * Shared by scheduleMeeting and editMeeting. The rules are checked in a fixed order and the
     * first one that fails decides the error, so an item with several problems reports only the
     * earliest. Each rule weighs an item setting against a user profile flag or a PTApp feature
     * switch.
     */
    private static ScheduleOrEditMeetingError validateMeetingItem(MeetingItem meetingItem, PTUserProfile myProfile) {
        // A personal meeting needs no topic or time zone, but it may not turn on language
        // interpretation; any other meeting must have both a topic and a time zone.
        if (!meetingItem.isPersonalMeeting()) {
            if (ZmStringUtils.isEmptyOrNull(meetingItem.getMeetingTopic())) {
                return ScheduleOrEditMeetingError.INVAILD_MEETING_TOPIC;
            }
            if (ZmStringUtils.isEmptyOrNull(meetingItem.getTimeZoneId())) {
                return ScheduleOrEditMeetingError.INVAILD_MEETING_TIMEZONE;
            }
        } else if (meetingItem.isEnableLanguageInterpretation()) {
            return ScheduleOrEditMeetingError.WRONG_USAGE_ERROR;
        }
        // With PSTN disabled, both audio types that include telephony are refused; VoIP alone
        // stays allowed.
        if (myProfile.isDisablePSTN() && (meetingItem.getAudioType() == MeetingItem.AudioType.AUDIO_TYPE_TELEPHONY || meetingItem.getAudioType() == MeetingItem.AudioType.AUDIO_TYPE_VOIP_AND_TELEPHONEY)) {
            return ScheduleOrEditMeetingError.INVAILD_MEETING_AUDIO_TYPE;
        }
        // Third-party audio needs both the self-telephony feature and non-empty audio info text.
        if (meetingItem.getAudioType() == MeetingItem.AudioType.AUDIO_TYPE_THIRD_PARTY_AUDIO) {
            if (!myProfile.hasSelfTelephony()) {
                return ScheduleOrEditMeetingError.INVAILD_MEETING_AUDIO_TYPE;
            }
            if (ZmStringUtils.isEmptyOrNull(meetingItem.getThirdPartyAudioInfo())) {
                return ScheduleOrEditMeetingError.INVAILD_THIRD_PARTY_AUDIO_INFO;
            }
        }
        if (!PTApp.getInstance().isSignedInUserMeetingOn() && meetingItem.isOnlySignUserCanJoin()) {
            return ScheduleOrEditMeetingError.ONLY_SIGNIN_USER_CAN_JOIN_NOT_SUPPORT;
        }
        List<String> specifiedDomains = meetingItem.getSpecifiedDomains();
        // A null or empty domain list skips these checks. Otherwise the feature must be on and
        // every domain must pass isValidDomain, and the first invalid one fails the whole item.
        if (specifiedDomains != null && specifiedDomains.size() > 0) {
            if (!PTApp.getInstance().isSpecifiedDomainsMeetingOn()) {
                return ScheduleOrEditMeetingError.SPECIFIED_DOMAINS_CAN_JOIN_NOT_SUPPORT;
            }
            for (String domain : specifiedDomains) {
                if (!ZmStringUtils.isValidDomain(domain)) {
                    return ScheduleOrEditMeetingError.INVAILD_SPECIFIED_DOMAINS;
                }
            }
        }
        // Each auto-record choice must match a recording permission in the profile;
        // AutoRecordType_Disabled and a null type pass.
        if (meetingItem.getAutoRecordType() == MeetingItem.AutoRecordType.AutoRecordType_CloudRecord && !myProfile.isEnableCloudRecording()) {
            return ScheduleOrEditMeetingError.INVAILD_MEETING_AUTO_RECORD_TYPE;
        }
        if (meetingItem.getAutoRecordType() == MeetingItem.AutoRecordType.AutoRecordType_LocalRecord && !myProfile.isEnableLocalRecording()) {
            return ScheduleOrEditMeetingError.INVAILD_MEETING_AUTO_RECORD_TYPE;
        }
        // Host-in-China may be requested only when the CN meeting feature is on.
        if (!PTApp.getInstance().isCNMeetingON() && meetingItem.isHostInChinaEnabled()) {
            return ScheduleOrEditMeetingError.HOST_MEETING_IN_CHINA_NOT_SUPPORT;
        }
        return ScheduleOrEditMeetingError.SUCCESS;
    }

    /**
     * Copies the item into a new proto. Several fields are written only when a feature switch or
     * profile flag allows them, so fields that are skipped keep the proto builder's defaults.
     */
    private static MeetingInfoProtos.MeetingInfoProto buildMeetingProto(MeetingItem meetingItem, PTUserProfile myProfile) {
        MeetingInfoProtos.MeetingInfoProto.Builder builder = MeetingInfoProtos.MeetingInfoProto.newBuilder();
        if (meetingItem.getMeetingTopic() != null) {
            builder.setTopic(meetingItem.getMeetingTopic());
        }
        // The item holds milliseconds and the proto seconds; integer division truncates, so 90,500
        // ms becomes 90.
        builder.setStartTime(meetingItem.getStartTime() / 1000);
        builder.setDuration(meetingItem.getDurationInMinutes());
        // Repeat type 0 marks a single scheduled meeting; any other value makes it a REPEAT
        // meeting that keeps that repeat type.
        builder.setType(meetingItem.getRepeatType() == 0 ? MeetingInfoProtos.MeetingInfoProto.MeetingType.SCHEDULE : MeetingInfoProtos.MeetingInfoProto.MeetingType.REPEAT);
        builder.setRepeatType(meetingItem.getRepeatType());
        builder.setRepeatEndTime(meetingItem.getRepeatEndTime() / 1000);
        builder.setMeetingNumber(meetingItem.getMeetingNumber());
        // The original number is written only when the unique id differs from the meeting number.
        // toMeetingItem reverses this: with number 111 and unique id 222, the proto carries
        // original 222, which is read back as the unique id.
        if (meetingItem.getMeetingNumber() != meetingItem.getMeetingUniqueId()) {
            builder.setOriginalMeetingNumber(meetingItem.getMeetingUniqueId());
        }
        if (!TextUtils.isEmpty(meetingItem.getMeetingId())) {
            builder.setId(meetingItem.getMeetingId());
        }
        if (meetingItem.getPassword() != null) {
            builder.setPassword(meetingItem.getPassword());
        }
        builder.setCanJoinBeforeHost(meetingItem.getCanJoinBeforeHost());
        builder.setHostVideoOff(meetingItem.isHostVideoOff());
        builder.setAttendeeVideoOff(meetingItem.isAttendeeVideoOff());
        builder.setIsEnableMeetingToPublic(meetingItem.isEnableMeetingToPublic());
        // Waiting-room support is always declared, and the item decides only whether the room is
        // enabled.
        builder.setIsSupportWaitingRoom(true);
        builder.setIsEnableWaitingRoom(meetingItem.isEnableWaitingRoom());
        List<Alternativehost> alternativeHostList = meetingItem.getAlternativeHostList();
        // Each alternate host becomes an AlterHost proto; empty strings and a zero PMI are left
        // unset instead of being written as blanks.
        if (alternativeHostList != null && alternativeHostList.size() > 0) {
            int iSize = alternativeHostList.size();
            for (int i = 0; i < iSize; i++) {
                MeetingInfoProtos.AlterHost.Builder builder2 = MeetingInfoProtos.AlterHost.newBuilder();
                Alternativehost item = alternativeHostList.get(i);
                if (!TextUtils.isEmpty(item.getEmail())) {
                    builder2.setEmail(item.getEmail());
                }
                if (!TextUtils.isEmpty(item.getFirstName())) {
                    builder2.setFirstName(item.getFirstName());
                }
                if (!TextUtils.isEmpty(item.getLastName())) {
                    builder2.setLastName(item.getLastName());
                }
                if (!TextUtils.isEmpty(item.getPicUrl())) {
                    builder2.setPicUrl(item.getPicUrl());
                }
                if (item.getPmi() != 0) {
                    builder2.setPmi(item.getPmi());
                }
                MeetingInfoProtos.AlterHost alterHost = builder2.build();
                if (alterHost != null) {
                    builder.addAlterHost(alterHost);
                }
            }
        }
        // Interpretation is forced off whenever the PMI is used as the meeting id, whatever the
        // item says.
        if (meetingItem.isUsePmiAsMeetingID()) {
            builder.setIsEnableLanguageInterpretation(false);
        } else {
            builder.setIsEnableLanguageInterpretation(meetingItem.isEnableLanguageInterpretation());
        }
        // Maps the audio type onto the VoIP and telephony off flags. The inner profile checks
        // repeat the validation rules, so after validateMeetingItem has passed they always hold;
        // otherwise the flags would stay at their defaults.
        switch (meetingItem.getAudioType()) {
            case AUDIO_TYPE_THIRD_PARTY_AUDIO:
                if (myProfile.hasSelfTelephony()) {
                    builder.setVoipOff(true);
                    builder.setTelephonyOff(true);
                    builder.setIsSelfTelephonyOn(true);
                    builder.setOtherTeleConfInfo(meetingItem.getThirdPartyAudioInfo());
                    break;
                }
                break;
            case AUDIO_TYPE_VOIP:
                builder.setVoipOff(false);
                builder.setTelephonyOff(true);
                break;
            case AUDIO_TYPE_TELEPHONY:
                if (!myProfile.isDisablePSTN()) {
                    builder.setVoipOff(true);
                    builder.setTelephonyOff(false);
                    break;
                }
                break;
            case AUDIO_TYPE_VOIP_AND_TELEPHONEY:
                if (!myProfile.isDisablePSTN()) {
                    builder.setVoipOff(false);
                    builder.setTelephonyOff(false);
                    break;
                }
                break;
        }
        builder.setUsePmiAsMeetingID(meetingItem.isUsePmiAsMeetingID());
        // Fields for optional features are written only when PTApp reports the feature on;
        // otherwise the item's value is dropped.
        if (PTApp.getInstance().isSignedInUserMeetingOn()) {
            builder.setIsOnlySignJoin(meetingItem.isOnlySignUserCanJoin());
        }
        if (PTApp.getInstance().isSpecifiedDomainsMeetingOn()) {
            List<String> specifiedDomains = meetingItem.getSpecifiedDomains();
            if (specifiedDomains != null && specifiedDomains.size() > 0) {
                // Domains are joined with semicolons and no trailing separator, so [a.com, b.org]
                // becomes "a.com;b.org"; toMeetingItem splits on the same character.
                StringBuilder specifiedDomainsSb = new StringBuilder();
                for (int i2 = 0; i2 < specifiedDomains.size(); i2++) {
                    specifiedDomainsSb.append(specifiedDomains.get(i2));
                    if (i2 != specifiedDomains.size() - 1) {
                        specifiedDomainsSb.append(";");
                    }
                }
                builder.setSpecifiedDomains(specifiedDomainsSb.toString());
            }
        }
        // A non-null record type marks the meeting-level setting as taking priority. Disabled
        // clears both flags, while local or cloud sets a flag only if the profile allows that kind
        // of recording.
        if (meetingItem.getAutoRecordType() != null) {
            builder.setIsEnableAutoRecordingMtgLevelFirst(true);
            switch (meetingItem.getAutoRecordType()) {
                case AutoRecordType_Disabled:
                    builder.setIsEnableAutoRecordingLocal(false);
                    builder.setIsEnableAutoRecordingCloud(false);
                    break;
                case AutoRecordType_LocalRecord:
                    if (myProfile.isEnableLocalRecording()) {
                        builder.setIsEnableAutoRecordingLocal(true);
                        builder.setIsEnableAutoRecordingCloud(false);
                        break;
                    }
                    break;
                case AutoRecordType_CloudRecord:
                    if (myProfile.isEnableCloudRecording()) {
                        builder.setIsEnableAutoRecordingLocal(false);
                        builder.setIsEnableAutoRecordingCloud(true);
                        break;
                    }
                    break;
            }
        }
        // The China flag is copied only while the CN meeting feature is on.
        if (PTApp.getInstance().isCNMeetingON()) {
            builder.setIsCnMeeting(meetingItem.isHostInChinaEnabled());
        }
        MobileRTCDialinCountry dialinCountry = meetingItem.getAvailableDialinCountry();
        if (dialinCountry != null) {
            MeetingInfoProtos.AvailableDialinCountry.Builder builderDialinCountry = MeetingInfoProtos.AvailableDialinCountry.newBuilder();
            // A null hash is passed through safeString before it reaches the proto builder.
            builderDialinCountry.setIncludedTollfree(dialinCountry.isIncludedTollfree()).setHash(ZmStringUtils.safeString(dialinCountry.getHash())).addAllAllCountries(dialinCountry.getAllCountries()).addAllSelectedCountries(dialinCountry.getSelectedCountries());
            builder.setAvailableDialinCountry(builderDialinCountry.build());
        }
        return builder.build();
    }

    /**
     * Builds the reverse of buildMeetingProto. Times go from seconds back to milliseconds, flags
     * are copied across, the audio and record types are rebuilt from their proto flags, and the
     * schedule-for email comes from the host id. Some values are read from the current profile and
     * PTApp's alternate-host list, not from the proto.
     */
    private static MeetingItem toMeetingItem(MeetingInfoProtos.MeetingInfoProto proto) {
        MeetingItemImpl meetingItem = new MeetingItemImpl();
        // The extended meeting type decides the personal and webinar flags; any other value leaves
        // both false.
        meetingItem.setPersonalMeeting(proto.getExtendMeetingType() == 1);
        meetingItem.setWebinarMeeting(proto.getExtendMeetingType() == 2);
        meetingItem.setMeetingTopic(proto.getTopic());
        // Seconds back to milliseconds: 90 becomes 90,000, so any sub-second part dropped by
        // buildMeetingProto is not restored.
        meetingItem.setStartTime(proto.getStartTime() * 1000);
        meetingItem.setDurationInMinutes(proto.getDuration());
        meetingItem.setAsRecurringMeeting(proto.getType() == MeetingInfoProtos.MeetingInfoProto.MeetingType.REPEAT);
        meetingItem.setRepeatType(proto.getRepeatType());
        meetingItem.setRepeatEndTime(proto.getRepeatEndTime() * 1000);
        meetingItem.setMeetingNumber(proto.getMeetingNumber());
        // The unique id prefers the original meeting number when it is positive and falls back to
        // the meeting number, the same rule the callbacks use.
        if (proto.getOriginalMeetingNumber() > 0) {
            meetingItem.setMeetingUniqueId(proto.getOriginalMeetingNumber());
        } else {
            meetingItem.setMeetingUniqueId(proto.getMeetingNumber());
        }
        meetingItem.setPassword(proto.getPassword());
        meetingItem.setMeetingId(proto.getId());
        meetingItem.setCanJoinBeforeHost(proto.getCanJoinBeforeHost());
        meetingItem.setHostVideoOff(proto.getHostVideoOff());
        meetingItem.setAttendeeVideoOff(proto.getAttendeeVideoOff());
        meetingItem.setEnableWaitingRoom(proto.getIsEnableWaitingRoom());
        meetingItem.setEnableLanguageInterpretation(proto.getIsEnableLanguageInterpretation());
        meetingItem.setEnableMeetingToPublic(proto.getIsEnableMeetingToPublic());
        if (proto.getAlterHostCount() > 0) {
            List<Alternativehost> alternativeHostList = new ArrayList<>(proto.getAlterHostCount());
            for (int i = 0; i < proto.getAlterHostCount(); i++) {
                MeetingInfoProtos.AlterHost alterHost = proto.getAlterHost(i);
                if (alterHost != null) {
                    Alternativehost host = new Alternativehost(alterHost.getEmail(), alterHost.getFirstName(), alterHost.getLastName(), alterHost.getPicUrl(), alterHost.getPmi());
                    alternativeHostList.add(host);
                }
            }
            meetingItem.setAlternativeHostList(alternativeHostList);
        }
        // Self-telephony wins over everything else; next come both channels on, then VoIP only,
        // then telephony only. If none applies, the item keeps its constructor's audio type.
        if (proto.getIsSelfTelephonyOn()) {
            meetingItem.setAudioType(MeetingItem.AudioType.AUDIO_TYPE_THIRD_PARTY_AUDIO);
        } else if (!proto.getVoipOff() && !proto.getTelephonyOff()) {
            meetingItem.setAudioType(MeetingItem.AudioType.AUDIO_TYPE_VOIP_AND_TELEPHONEY);
        } else if (!proto.getVoipOff()) {
            meetingItem.setAudioType(MeetingItem.AudioType.AUDIO_TYPE_VOIP);
        } else if (!proto.getTelephonyOff()) {
            meetingItem.setAudioType(MeetingItem.AudioType.AUDIO_TYPE_TELEPHONY);
        }
        meetingItem.setThirdPartyAudioInfo(proto.getOtherTeleConfInfo());
        meetingItem.setUsePmiAsMeetingID(proto.getUsePmiAsMeetingID());
        meetingItem.setTimeZoneId(proto.getTimeZoneId());
        meetingItem.setInvitationEmailContentWithTime(proto.getInviteEmailContentWithTime());
        meetingItem.setOnlySignUserCanJoin(proto.getIsOnlySignJoin());
        // Splits the stored string on semicolons and appends the parts to the list the item
        // already holds.
        if (!ZmStringUtils.isEmptyOrNull(proto.getSpecifiedDomains())) {
            meetingItem.getSpecifiedDomains().addAll(Arrays.asList(proto.getSpecifiedDomains().split(";")));
        }
        // The host email is resolved in two steps. If the host id is the current user's, that
        // user's email is used; otherwise the alternate hosts are searched by id. With no match,
        // the email is set to null.
        if (!ZmStringUtils.isEmptyOrNull(proto.getMeetingHostID())) {
            String email = null;
            PTUserProfile profile = PTApp.getInstance().getCurrentUserProfile();
            if (profile != null && profile.getUserID() != null && proto.getMeetingHostID().equals(profile.getUserID())) {
                email = profile.getEmail();
            } else {
                int nCount = PTApp.getInstance().getAltHostCount();
                int i2 = 0;
                while (true) {
                    if (i2 >= nCount) {
                        break;
                    }
                    MeetingInfoProtos.AlterHost h = PTApp.getInstance().getAltHostAt(i2);
                    if (h == null || ZmStringUtils.isEmptyOrNull(h.getHostID())) {
                        i2++;
                    } else if (h.getHostID().equals(proto.getMeetingHostID())) {
                        email = h.getEmail();
                        break;
                    } else {
                        i2++;
                    }
                }
            }
            meetingItem.setScheduleForHostEmail(email);
        }
        if (null != proto.getAvailableDialinCountry()) {
            MobileRTCDialinCountry country = new MobileRTCDialinCountry();
            country.setAllCountries(DialinCountryListConverter.convertCountries(proto.getAvailableDialinCountry().getAllCountriesList()));
            country.setSelectedCountries(DialinCountryListConverter.convertCountries(proto.getAvailableDialinCountry().getSelectedCountriesList()));
            country.setHash(proto.getAvailableDialinCountry().getHash());
            country.setIncludedTollfree(proto.getAvailableDialinCountry().getIncludedTollfree());
            meetingItem.setAvailableDialinCountry(country);
        }
        // Local recording is checked before cloud, so a proto with both flags set reads back as
        // local; with neither it reads back as disabled.
        if (proto.getIsEnableAutoRecordingLocal()) {
            meetingItem.setAutoRecordType(MeetingItem.AutoRecordType.AutoRecordType_LocalRecord);
        } else if (proto.getIsEnableAutoRecordingCloud()) {
            meetingItem.setAutoRecordType(MeetingItem.AutoRecordType.AutoRecordType_CloudRecord);
        } else {
            meetingItem.setAutoRecordType(MeetingItem.AutoRecordType.AutoRecordType_Disabled);
        }
        meetingItem.setHostInChinaEnabled(proto.getIsCnMeeting());
        return meetingItem;
    }

    @Override // com.belrozo.videobox.ptapp.PTUI.IMeetingMgrListener
    public final void onUpdateMeetingResult(int result, MeetingInfoProtos.MeetingInfoProto meetingInfoProto, String internalErrorCode) {
        // Reports the original meeting number when it is positive, else the meeting number, and 0
        // when no proto came back; listeners thus get the same id that getMeetingItemByUniqueId
        // accepts.
        Object[] listenerArray = this.listeners.getAll();
        long meetingNumber = 0;
        if (meetingInfoProto != null) {
            meetingNumber = meetingInfoProto.getMeetingNumber();
            if (meetingInfoProto.getOriginalMeetingNumber() > 0) {
                meetingNumber = meetingInfoProto.getOriginalMeetingNumber();
            }
        }
        if (listenerArray != null) {
            for (Object obj : listenerArray) {
                PreMeetingServiceListener listener = (PreMeetingServiceListener) obj;
                listener.onUpdateMeeting(result, meetingNumber);
            }
        }
    }

    @Override // com.belrozo.videobox.ptapp.PTUI.IMeetingMgrListener
    public final void onScheduleMeetingResult(int result, MeetingInfoProtos.MeetingInfoProto meetingInfoProto, String internalErrorCode) {
        long meetingNumber = 0;
        if (meetingInfoProto != null) {
            meetingNumber = meetingInfoProto.getMeetingNumber();
            if (meetingInfoProto.getOriginalMeetingNumber() > 0) {
                meetingNumber = meetingInfoProto.getOriginalMeetingNumber();
            }
        }
        Object[] listenerArray = this.listeners.getAll();
        if (listenerArray != null) {
            for (Object obj : listenerArray) {
                PreMeetingServiceListener listener = (PreMeetingServiceListener) obj;
                listener.onScheduleMeeting(result, meetingNumber);
            }
        }
    }

    @Override // com.belrozo.videobox.ptapp.PTUI.IMeetingMgrListener
    public final void onPMIEvent(int result, int userId, MeetingInfoProtos.MeetingInfoProto meetingItem, String internalErrorCode) {
    }

    @Override // com.belrozo.videobox.ptapp.PTUI.IMeetingMgrListener
    public final void onDeleteMeetingResult(int result) {
        Object[] listenerArray = this.listeners.getAll();
        if (listenerArray != null) {
            for (Object obj : listenerArray) {
                PreMeetingServiceListener listener = (PreMeetingServiceListener) obj;
                listener.onDeleteMeeting(result);
            }
        }
    }

    @Override // com.belrozo.videobox.ptapp.PTUI.IMeetingMgrListener
    public final void onListMeetingResult(int result) {
        Object[] listenerArray = this.listeners.getAll();
        if (listenerArray != null) {
            // One list instance is built and the same instance is passed to every listener.
            List<Long> arrayList = new ArrayList<>();
            MeetingHelper helper = PTApp.getInstance().getMeetingHelper();
            if (helper != null) {
                int nCount = helper.getFilteredMeetingCount();
                for (int i = 0; i < nCount; i++) {
                    MeetingInfoProtos.MeetingInfoProto item = helper.getFilteredMeetingItemByIndex(i);
                    if (item != null) {
                        long meetingNumber = item.getMeetingNumber();
                        if (item.getOriginalMeetingNumber() > 0) {
                            meetingNumber = item.getOriginalMeetingNumber();
                        }
                        arrayList.add(Long.valueOf(meetingNumber));
                    }
                }
            }
            for (Object obj : listenerArray) {
                PreMeetingServiceListener listener = (PreMeetingServiceListener) obj;
                listener.onListMeeting(result, arrayList);
            }
        }
    }

    @Override // com.belrozo.videobox.ptapp.PTUI.IMeetingMgrListener
    public final void onListCalendarEventsResult(int i) {
    }

    @Override // com.belrozo.videobox.ptapp.PTUI.IMeetingMgrListener
    public final void onStartFailBeforeLaunch(int errorCode) {
    }
}
