/*
 * Integer timer kinds numbered 50 to 52, with 0 as none.
 */
package com.belrozo.videobox.sip;

public interface SipTimerKinds {
    int NONE = 0;
    int TIMER_SHORT = 50;
    int TIMER_MEDIUM = 51;
    int TIMER_LONG = 52;
}
