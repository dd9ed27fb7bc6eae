/*
 * A single int constant, 0, for the SIP call flag.
 */
package com.belrozo.videobox.sip;

public interface SipCallFlag {

    final int VALUE_0 = 0;
}
