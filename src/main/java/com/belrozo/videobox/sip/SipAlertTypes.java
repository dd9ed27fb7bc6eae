/*
 * Integer codes for how an alert is signalled, NONE being 0.
 */
package com.belrozo.videobox.sip;

public interface SipAlertTypes {
    int NONE = 0;
    int ALERT_RING = 1;
    int ALERT_VIBRATE = 2;
    int ALERT_SILENT = 3;
}
