/*
 * Integer quality levels ordered low to high, with NONE as 0.
 */
package com.belrozo.videobox.sip;

public interface SipQualityLevels {
    int NONE = 0;
    int QUALITY_LOW = 1;
    int QUALITY_MEDIUM = 2;
    int QUALITY_HIGH = 3;
}
