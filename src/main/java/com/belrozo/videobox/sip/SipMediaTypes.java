/*
 * Integer codes for media kind, audio or video, with NONE 0.
 */
package com.belrozo.videobox.sip;

public interface SipMediaTypes {
    int NONE = 0;
    int MEDIA_AUDIO = 1;
    int MEDIA_VIDEO = 2;
}
