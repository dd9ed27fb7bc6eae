/*
 * Integer codes for call direction, with NONE as 0.
 */
package com.belrozo.videobox.sip;

public interface SipCallDirections {
    int NONE = 0;
    int DIRECTION_IN = 1;
    int DIRECTION_OUT = 2;
    int DIRECTION_INTERNAL = 3;
}
