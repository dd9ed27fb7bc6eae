// Stand-in for the native phone engine's registration info of the user's lines, as
// standin.PhoneServer holds it.
package com.belrozo.videobox.sip;

public class SipRegistrationInfo {
    private final int status;

    public SipRegistrationInfo(int status) {
        this.status = status;
    }

    /** 6 when registered, 0 when not. */
    public int getStatus() {
        return status;
    }
}
