/*
 * Integer codes for the client type used in logging; LAST equals the count of the two entries
 * before it.
 */
package com.belrozo.videobox.ptapp;

public interface ZoomLogClientType {
    int ZOOM_LOG_Client_ZoomMainClient = 0;
    int ZOOM_LOG_Client_Chat = 1;
    int ZOOM_LOG_Client_LAST = 2;
}
