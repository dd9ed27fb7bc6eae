/*
 * Two-state integer switch values: 0 for off, 1 for on.
 */
package com.belrozo.videobox.sip;

public interface SipSwitchStates {
    int OFF = 0;
    int ON = 1;
}
