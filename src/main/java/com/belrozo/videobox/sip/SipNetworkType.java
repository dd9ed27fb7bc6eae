/*
 * Int constants for SIP network type, with values 0 and 1.
 */
package com.belrozo.videobox.sip;

public interface SipNetworkType {

    final int VALUE_1 = 1;
    final int VALUE_0 = 0;
}
