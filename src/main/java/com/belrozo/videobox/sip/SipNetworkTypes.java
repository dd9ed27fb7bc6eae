/*
 * Integer codes for network type, with 0 meaning none set.
 */
package com.belrozo.videobox.sip;

public interface SipNetworkTypes {
    int NONE = 0;
    int NETWORK_WIFI = 1;
    int NETWORK_CELLULAR = 2;
}
