/*
 * Defines five int constants, LEVEL_0 to LEVEL_4, valued 0 to 4.
 */
package com.belrozo.videobox.sip.monitor;

public interface MonitorFlags {
    int LEVEL_0 = 0;
    int LEVEL_1 = 1;
    int LEVEL_2 = 2;
    int LEVEL_3 = 3;
    int LEVEL_4 = 4;
}
