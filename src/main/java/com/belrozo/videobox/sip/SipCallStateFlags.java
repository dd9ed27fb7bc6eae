/*
 * Int constants for SIP call state flags, with values 0, 1 and 2.
 */
package com.belrozo.videobox.sip;

public interface SipCallStateFlags {

    final int VALUE_1 = 1;
    final int VALUE_0 = 0;
    final int VALUE_2 = 2;
}
