package com.belrozo.videobox.confapp;

/**
 * Reasons for a change of the video send/recv privilege
 */
public interface SendRecvVideoPrivilegeChangedReason {
    /**
     * Zero means no reason given; the other reasons start at one.
     */
    int SendRecvVideoPrivilegeChangedByNone = 0;
    int SendRecvVideoPrivilegeChangedByBandwidthLimit = 1;
    int SendRecvVideoPrivilegeChangedByCompanionMode = 2;
}
