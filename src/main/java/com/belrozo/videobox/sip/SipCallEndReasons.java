/*
 * Integer codes for why a call ended; values are sparse, with 5 and 15 standing apart from the run
 * 20 to 29.
 */
package com.belrozo.videobox.sip;

public interface SipCallEndReasons {
    int NONE = 0;
    int END_LOCAL_HANGUP = 5;
    int END_REMOTE_HANGUP = 15;
    int END_BUSY = 20;
    int END_DECLINED = 21;
    int END_UNAVAILABLE = 22;
    int END_TIMEOUT = 23;
    int END_NETWORK_LOST = 24;
    int END_FORBIDDEN = 25;
    int END_NOT_FOUND = 26;
    int END_SERVER_ERROR = 27;
    int END_CANCELLED = 28;
    int END_OTHER = 29;
}
