package us.zoom.sdk;

/**
 * Callers may rely on the declared order through ordinal(), so new states should be appended at
 * the end.
 */
public enum DirectShareStatus {
    /**
     * Unknown
     */
    DirectShare_Unknown,
    /**
     * The direct share helper is connecting.
     */
    DirectShare_Connecting,
    /**
     * The direct share helper starts receiving data.
     */
    DirectShare_In_Direct_Share_Mode,
    /**
     * The direct share helper has ended.
     */
    DirectShare_Ended,
    /**
     * The SDK needs the meeting ID or pairing code to connect to the direct share helper.
     */
    DirectShare_Need_MeetingID_Or_PairingCode,
    /**
     * There is a network error.
     */
    DirectShare_NetWork_Error,
    /**
     * Other error
     */
    DirectShare_Other_Error,
    /**
     * Wrong meeting ID or sharing key error
     */
    DirectShare_WrongMeetingID_Or_SharingKey
}
