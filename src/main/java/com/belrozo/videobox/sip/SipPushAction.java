/*
 * Int constants for SIP push actions: 0 through 3, then 10.
 */
package com.belrozo.videobox.sip;

public interface SipPushAction {

    final int VALUE_0 = 0;
    final int VALUE_1 = 1;
    final int VALUE_2 = 2;
    final int VALUE_3 = 3;

    final int VALUE_10 = 10;
}
