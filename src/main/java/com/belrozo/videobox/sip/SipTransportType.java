/*
 * Int constants for SIP transport type, 0 through 4, declared out of order.
 */
package com.belrozo.videobox.sip;

public interface SipTransportType {

    final int VALUE_4 = 4;

    final int VALUE_1 = 1;
    final int VALUE_0 = 0;
    final int VALUE_2 = 2;
    final int VALUE_3 = 3;
}
