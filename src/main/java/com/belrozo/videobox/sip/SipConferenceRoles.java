/*
 * Integer codes for conference roles, with 0 meaning no role.
 */
package com.belrozo.videobox.sip;

public interface SipConferenceRoles {
    int NONE = 0;
    int ROLE_HOST = 1;
    int ROLE_COHOST = 2;
    int ROLE_ATTENDEE = 3;
}
