/*
 * Int constants for SIP account status, running from -1 to 3.
 */
package com.belrozo.videobox.sip;

public interface SipAccountStatus {

    final int VALUE_NEG1 = -1;
    final int VALUE_0 = 0;
    final int VALUE_1 = 1;
    final int VALUE_2 = 2;
    final int VALUE_3 = 3;
}
