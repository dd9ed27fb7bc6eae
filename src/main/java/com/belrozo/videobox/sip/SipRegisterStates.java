/*
 * Integer codes for registration state: 0 none, 1 registered.
 */
package com.belrozo.videobox.sip;

public interface SipRegisterStates {
    int NONE = 0;
    int REGISTERED = 1;
}
