/*
 * Error codes starting at 100, with 0 meaning no error.
 */
package com.belrozo.videobox.sip;

public interface SipErrorCodes {
    int NONE = 0;
    int ERROR_GENERAL = 100;
    int ERROR_NETWORK = 101;
    int ERROR_AUTH = 102;
}
