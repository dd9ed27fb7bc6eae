package com.belrozo.videobox.confapp;

/**
 * Tip types have no explicit codes, so any lookup by ordinal() or by position in values() would
 * shift if entries were inserted or reordered; new tips are safest appended at the end.
 */
public enum TipMessageType {
    TIP_INVITATIONS_SENT, // Invitations were sent.
    TIP_WAITING_TO_JOIN, // Waiting to join.
    TIP_WAITING_TO_INVITE,  //Waiting to invite.
    TIP_YOU_ARE_HOST, // You are the host.
    TIP_STOP_VIDEO_TO_SAVE_BANDWIDTH, // Stop the video to save on bandwidth.
    TIP_LOGIN_AS_HOST, // Log in to start as host.
    /**
     * The entries from here on have no comment of their own; the mute, unmute, merge and separate
     * tips come in pairs.
     */
    TIP_MUTED_FOR_SHARING_AUDIO_STARTED,
    TIP_UNMUTED_FOR_SHARING_AUDIO_STOPPED,
    TIP_MUTED_FOR_LEADERSHIP_MODE_STARTED,
    TIP_UNMUTED_FOR_LEADERSHIP_MODE_STOPPED,
    TIP_UNMUTED_FOR_LEADERSHIP_MODE_ON,
    TIP_AUDIO_TYPE_CHANGED,
    TIP_MIC_ECHO_DETECTED,
    TIP_SHARE_VIDEO_STOPPED,
    TIP_IMAGE_INVALID,
    TIP_START_SHARE_FAILED,
    TIP_VIDEO_MUTED_BY_HOST,
    TIP_VOTE_SUBMITTED,
    TIP_BO_HELP_REQUEST_NOTIFIED,
    TIP_BO_HOST_IN_CURRENT_MEETING,
    TIP_BO_JOIN_BREAKOUT_SESSION,
    TIP_LIVE_STREAM_START_FAIL,
    TIP_AUDIO_MUTED,
    TIP_AUDIO_UNMUTED,
    TIP_COPIED_STREAMING_LINK,
    TIP_AUDIO_MUTED_BY_HOST,
    TIP_AUDIO_MUTED_BY_HOST_MUTEALL,
    TIP_AUDIO_UNMUTED_BY_HOST,
    TIP_AUDIO_UNMUTED_BY_HOST_UNMUTEALL,
    TIP_AUDIO_MERGED_BY_HOST,
    TIP_AUDIO_MERGED_BY_COHOST,
    TIP_AUDIO_SEPARATED_BY_HOST,
    TIP_AUDIO_SEPARATED_BY_COHOST,
    TIP_REMOTE_ADMIN_JOINED,
    TIP_REMOTE_ADMIN_LEFT,
    TIP_RECONNECT_AUDIO,
    TIP_UNABLE_TO_SHARE
}
