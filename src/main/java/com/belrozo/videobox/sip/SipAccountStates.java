/*
 * Integer codes for account state, with NONE as 0.
 */
package com.belrozo.videobox.sip;

public interface SipAccountStates {
    int NONE = 0;
    int ACCOUNT_ENABLED = 1;
    int ACCOUNT_DISABLED = 2;
    int ACCOUNT_LOCKED = 3;
}
