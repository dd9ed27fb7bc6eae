/*
 * Int constants for SIP call type flags, with values 0 and 1.
 */
package com.belrozo.videobox.sip;

public interface SipCallTypeFlags {

    final int VALUE_1 = 1;
    final int VALUE_0 = 0;
}
