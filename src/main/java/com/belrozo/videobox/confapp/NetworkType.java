/*
 * Int codes 0 to 4 for the kind of network link.
 */
package com.belrozo.videobox.confapp;

public interface NetworkType {
    int IS_UNKNOWN = 0;
    int IS_LAN	= 1;
    int IS_WIFI = 2;
    int IS_PPP  = 3;
    int IS_LOOPBACK = 4;
}
