/*
 * Integer codes for audio direction, with 0 meaning none set.
 */
package com.belrozo.videobox.sip;

public interface SipAudioModes {
    int NONE = 0;
    int MODE_SEND = 1;
    int MODE_RECEIVE = 2;
    int MODE_BOTH = 3;
}
