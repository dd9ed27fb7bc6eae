/*
 * Integer codes for phone state, with NONE as 0 and ready 1.
 */
package com.belrozo.videobox.sip;

public interface SipPhoneStates {
    int NONE = 0;
    int PHONE_READY = 1;
}
