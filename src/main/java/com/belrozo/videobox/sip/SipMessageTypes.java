/*
 * Integer codes for SIP message kinds in the range 7010 to 7026; no constant here takes 7012, 7013
 * or 7019.
 */
package com.belrozo.videobox.sip;

public interface SipMessageTypes {
    int NONE = 0;
    int MSG_REGISTER = 7010;
    int MSG_UNREGISTER = 7011;
    int MSG_INVITE = 7014;
    int MSG_ACCEPT = 7015;
    int MSG_REJECT = 7016;
    int MSG_BYE = 7017;
    int MSG_CANCEL = 7018;
    int MSG_HOLD = 7020;
    int MSG_RESUME = 7021;
    int MSG_TRANSFER = 7022;
    int MSG_MUTE = 7023;
    int MSG_UNMUTE = 7024;
    int MSG_DTMF = 7025;
    int MSG_OPTIONS = 7026;
}
