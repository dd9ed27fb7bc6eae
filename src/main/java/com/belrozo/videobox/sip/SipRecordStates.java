/*
 * Integer codes for recording state, with NONE as 0.
 */
package com.belrozo.videobox.sip;

public interface SipRecordStates {
    int NONE = 0;
    int RECORD_STARTED = 1;
    int RECORD_PAUSED = 2;
    int RECORD_STOPPED = 3;
}
