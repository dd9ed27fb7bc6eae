/*
 * Int constants for SIP media type, with values 0 and 1.
 */
package com.belrozo.videobox.sip;

public interface SipMediaType {

    final int VALUE_1 = 1;
    final int VALUE_0 = 0;
}
