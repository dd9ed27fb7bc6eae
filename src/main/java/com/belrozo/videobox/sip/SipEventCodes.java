/*
 * Integer codes for call events; declaration order differs from numeric order, with CALL_INCOMING
 * at 5, CALL_FAILED at 15 and the rest filling 20 through 34.
 */
package com.belrozo.videobox.sip;

public interface SipEventCodes {
    int NONE = 0;

    int CALL_FAILED = 15;
    int CALL_TIMEOUT = 20;
    int CALL_TRANSFERRED = 33;
    int CALL_RINGING = 23;
    int CALL_CONNECTED = 26;
    int CALL_HELD = 27;
    int CALL_RESUMED = 28;
    int CALL_MUTED = 29;
    int CALL_UNMUTED = 30;
    int CALL_ENDED = 31;
    int CALL_REJECTED = 34;
    int CALL_INCOMING = 5;
    int CALL_DIALING = 21;
    int CALL_ALERTING = 22;
    int CALL_PROGRESS = 24;

    int CALL_EARLY_MEDIA = 25;
    int CALL_RECONNECTED = 32;
}
