/*
 * Integer codes for proxy kind, HTTP or SOCKS, NONE being 0.
 */
package com.belrozo.videobox.sip;

public interface SipProxyModes {
    int NONE = 0;
    int PROXY_HTTP = 1;
    int PROXY_SOCKS = 2;
}
