/*
 * Integer codes for transfer kind, blind or attended, NONE 0.
 */
package com.belrozo.videobox.sip;

public interface SipTransferTypes {
    int NONE = 0;
    int TRANSFER_BLIND = 1;
    int TRANSFER_ATTENDED = 2;
}
