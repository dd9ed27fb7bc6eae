// Stand-in for the native side of SdkConfInjectorMgr: the engine's batch user-status and
// silent-mode callbacks, delivered to the first commit's SdkConfInjectorMgr as the native code
// would (its callbacks are protected, so this sits in its package).
package com.belrozo.videobox.ptapp;

import java.util.ArrayList;
import java.util.List;

public final class SdkConfInjectorNative {
    private SdkConfInjectorNative() {
    }

    /** The engine sets the injector up when a meeting starts. */
    public static void start() {
        SdkConfInjectorMgr.getInstance().initialize();
    }

    /** event: user status code (9 audio, 42/43 waiting room …); status: its detail (5 muted by host …). */
    public static void batchUserStatus(int event, long nodeId, int status) {
        SdkConfInjectorMgr.getInstance().onBatchUserStatusChangedNotification(event, nodeId, status);
    }

    public static void silentModeChanged(boolean entered, List<Long> nodeIds, boolean isMyself) {
        SdkConfInjectorMgr.getInstance().onConfSilentModeChangedNotification(entered, new ArrayList<>(nodeIds), isMyself);
    }
}
