/*
 * Integer codes for audio codecs, with NONE as 0.
 */
package com.belrozo.videobox.sip;

public interface SipCodecTypes {
    int NONE = 0;
    int CODEC_G711 = 1;
    int CODEC_G722 = 2;
    int CODEC_OPUS = 3;
}
