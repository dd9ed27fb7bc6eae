/*
 * Controls audio in the meeting: the user's own mute state and connection (VoIP or disconnected),
 * the loudspeaker, and the host's muting of one attendee or all attendees and of users on entry.
 * Microphone errors come back through InMeetingServiceListener.onMicrophoneStatusError.
 */
package us.zoom.sdk;

public interface InMeetingAudioController {
    boolean isMyAudioMuted();
    boolean canUnmuteMyAudio();
    MobileRTCSDKError muteMyAudio(boolean mute);
    boolean isAudioConnected();
    MobileRTCSDKError disconnectAudio();
    MobileRTCSDKError connectAudioWithVoIP();
    boolean canSwitchAudioOutput();
    MobileRTCSDKError setLoudSpeakerStatus(boolean loudSpeaker);
    boolean getLoudSpeakerStatus();
    MobileRTCSDKError muteAttendeeAudio(boolean mute, long userId);
    MobileRTCSDKError muteAllAttendeeAudio(boolean mute);
    MobileRTCSDKError unmuteAllAttendeeAudio();
    MobileRTCSDKError setMuteOnEntry(boolean muteOnEntry);
    boolean isMuteOnEntryOn();

    enum MobileRTCMicrophoneError {
        MobileRTCMicrophoneError_MicUnavailable,
        MobileRTCMicrophoneError_FeedbackDetected
    }
}
