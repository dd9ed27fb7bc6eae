/*
 * Integer codes for which side holds a call, NONE as 0.
 */
package com.belrozo.videobox.sip;

public interface SipHoldStates {
    int NONE = 0;
    int HOLD_LOCAL = 1;
    int HOLD_REMOTE = 2;
}
