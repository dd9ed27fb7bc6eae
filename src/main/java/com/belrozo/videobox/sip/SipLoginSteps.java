/*
 * Login step numbers starting at 1, with no zero or NONE value.
 */
package com.belrozo.videobox.sip;

public interface SipLoginSteps {
    int STEP_CREDENTIALS = 1;
    int STEP_VERIFY = 2;
}
