/*
 * Int constants for SIP registration state, numbered 0 through 3.
 */
package com.belrozo.videobox.sip;

public interface SipRegisterState {

    final int VALUE_0 = 0;
    final int VALUE_1 = 1;
    final int VALUE_2 = 2;
    final int VALUE_3 = 3;
}
