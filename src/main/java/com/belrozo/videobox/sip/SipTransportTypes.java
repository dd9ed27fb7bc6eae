/*
 * Integer codes for transport protocol, UDP or TCP, NONE 0.
 */
package com.belrozo.videobox.sip;

public interface SipTransportTypes {
    int NONE = 0;
    int TRANSPORT_UDP = 1;
    int TRANSPORT_TCP = 2;
}
