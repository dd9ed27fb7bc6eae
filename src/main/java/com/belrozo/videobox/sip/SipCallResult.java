/*
 * Int constants for SIP call result, with values -1, 0 and 1.
 */
package com.belrozo.videobox.sip;

public interface SipCallResult {

    final int VALUE_NEG1 = -1;
    final int VALUE_0 = 0;
    final int VALUE_1 = 1;
}
