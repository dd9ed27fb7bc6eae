/*
 * Integer codes for what caller display shows, NONE being 0.
 */
package com.belrozo.videobox.sip;

public interface SipDisplayModes {
    int NONE = 0;
    int DISPLAY_NAME_ONLY = 1;
    int DISPLAY_NUMBER_ONLY = 2;
}
