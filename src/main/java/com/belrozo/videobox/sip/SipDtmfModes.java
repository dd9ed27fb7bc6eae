/*
 * Integer codes for how DTMF digits are sent, NONE as 0.
 */
package com.belrozo.videobox.sip;

public interface SipDtmfModes {
    int NONE = 0;
    int DTMF_INBAND = 1;
    int DTMF_RFC2833 = 2;
    int DTMF_INFO = 3;
}
