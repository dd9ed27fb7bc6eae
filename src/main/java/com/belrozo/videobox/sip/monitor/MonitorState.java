/*
 * Defines two int constants, STATE_0 and STATE_1, valued 0 and 1.
 */
package com.belrozo.videobox.sip.monitor;

/**
 * 监听状态类
 */
public interface MonitorState {
    int STATE_0 = 0;
    int STATE_1 = 1;
}
