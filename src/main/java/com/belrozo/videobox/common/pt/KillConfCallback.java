/*
 * Callback that KillConfInPtRunnable invokes after it stops the meeting service.
 */
package com.belrozo.videobox.common.pt;

public interface KillConfCallback {
    void onKillConf();
}
