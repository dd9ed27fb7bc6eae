/*
 * Integer codes for caller privacy level, with NONE as 0.
 */
package com.belrozo.videobox.sip;

public interface SipPrivacyModes {
    int NONE = 0;
    int PRIVACY_HIDE_ID = 1;
    int PRIVACY_HIDE_NAME = 2;
    int PRIVACY_FULL = 3;
}
