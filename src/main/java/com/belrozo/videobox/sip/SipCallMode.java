/*
 * Int constants for SIP call mode, with values 0 and 1.
 */
package com.belrozo.videobox.sip;

public interface SipCallMode {

    final int VALUE_1 = 1;
    final int VALUE_0 = 0;
}
