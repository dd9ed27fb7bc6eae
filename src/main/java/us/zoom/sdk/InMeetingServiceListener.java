/*
 * Main meeting callback set. It covers prompts during join that pass back an InMeetingEventHandler
 * for the answer, failure and leave results, users joining, leaving or changing, and video, audio
 * and network changes. It also carries chat, free-meeting reminders and upgrades, host requests to
 * unmute or start video, name changes and chat privileges. It extends the shared IListener type.
 */
package us.zoom.sdk;

import java.util.List;

import us.zoom.androidlib.util.IListener;

public interface InMeetingServiceListener extends IListener {
    /**
     * One call can ask for a password, a display name or both, as the two flags say; the handler
     * carries the reply.
     */
    void onMeetingNeedPasswordOrDisplayName(boolean needPassword, boolean needDisplayName, InMeetingEventHandler handler);
    void onWebinarNeedRegister();
    void onJoinWebinarNeedUserNameAndEmail(InMeetingEventHandler handler);
    void onMeetingNeedColseOtherMeeting(InMeetingEventHandler handler);
    void onMeetingFail(int errorCode, int internalErrorCode);
    void onMeetingLeaveComplete(long ret);
    /**
     * Join and leave events carry lists of user ids, so one call can cover several users.
     */
    void onMeetingUserJoin(List<Long> userList);
    void onMeetingUserLeave(List<Long> userList);
    void onMeetingUserUpdated(long userId);
    void onMeetingHostChanged(long userId);
    void onMeetingCoHostChanged(long userId);
    void onActiveVideoUserChanged(long userId);
    void onActiveSpeakerVideoUserChanged(long userId);
    void onMeetingActiveVideo(long userId);
    void onSpotlightVideoChanged(boolean on);
    /**
     * Two overloads: this one gives only the user id, and the next one adds the new VideoStatus.
     */
    void onUserVideoStatusChanged(long userId);
    void onUserVideoStatusChanged(long userId, VideoStatus status);
    /**
     * Audio has the same pair of overloads, one with just the id and one with an AudioStatus.
     */
    void onUserAudioStatusChanged(long userId);
    void onUserAudioStatusChanged(long userId, AudioStatus audioStatus);
    void onUserAudioTypeChanged(long userId);
    void onMyAudioSourceTypeChanged(int type);
    void onUserNetworkQualityChanged(long userId);
    void onMicrophoneStatusError(InMeetingAudioController.MobileRTCMicrophoneError error);
    void onLowOrRaiseHandStatusChanged(long userId, boolean isRaisedHand);
    void onMeetingSecureKeyNotification(byte[] key);
    void onChatMessageReceived(InMeetingChatMessage msg);
    void onSilentModeChanged(boolean inSilentMode);
    void onFreeMeetingReminder(boolean isOrignalHost, boolean canUpgrade, boolean isFirstGift);
    void onFreeMeetingNeedToUpgrade(FreeMeetingNeedUpgradeType type, String gifUrl);
    void onFreeMeetingUpgradeToGiftFreeTrialStart();
    void onFreeMeetingUpgradeToGiftFreeTrialStop();
    void onFreeMeetingUpgradeToProMeeting();
    void onHostAskUnMute(long userId);
    void onHostAskStartVideo(long userId);
    void onUserNameChanged(long userId, String name);
    void onSinkAttendeeChatPriviledgeChanged(int privilege);
    void onSinkAllowAttendeeChatNotification(int privilege);

    /**
     * Values the audio-status overload reports; they separate the user's own muting from muting by
     * the host, of one user or of all.
     */
    enum AudioStatus {
        Audio_None,
        Audio_Muted,
        Audio_UnMuted,
        Audio_Muted_ByHost,
        Audio_UnMuted_ByHost,
        Audio_MutedAll_ByHost,
        Audio_UnMutedAll_ByHost
    }

    /**
     * Video states for the other overload, including video muted by the host.
     */
    enum VideoStatus {
        Video_ON,
        Video_OFF,
        Video_Mute_ByHost
    }
}
