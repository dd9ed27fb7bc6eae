/*
 * Integer results of a mute request, where -1 means unknown, 0 failure.
 */
package com.belrozo.videobox.sip;

public interface SipMuteResults {
    int RESULT_UNKNOWN = -1;
    int RESULT_FAILED = 0;
    int RESULT_SUCCESS = 1;
    int RESULT_PENDING = 2;
}
