/*
 * Two-state integer option values: 0 for off, 1 for on.
 */
package com.belrozo.videobox.sip;

public interface SipToggleOptions {
    int OFF = 0;
    int ON = 1;
}
