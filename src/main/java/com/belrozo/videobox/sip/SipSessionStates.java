/*
 * Integer codes for session lifecycle stages, with NONE as 0.
 */
package com.belrozo.videobox.sip;

public interface SipSessionStates {
    int NONE = 0;
    int SESSION_INIT = 1;
    int SESSION_ACTIVE = 2;
    int SESSION_CLOSED = 3;
}
