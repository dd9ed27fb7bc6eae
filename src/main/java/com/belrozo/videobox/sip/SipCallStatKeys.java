/*
 * Sparse integer keys for call statistics, from 4 up to 50, with NONE as 0.
 */
package com.belrozo.videobox.sip;

public interface SipCallStatKeys {
    int NONE = 0;
    int STAT_PACKETS_SENT = 4;
    int STAT_PACKETS_RECEIVED = 5;
    int STAT_PACKETS_LOST = 6;
    int STAT_JITTER = 7;
    int STAT_RTT = 10;
    int STAT_BITRATE = 20;
    int STAT_DURATION = 50;
}
