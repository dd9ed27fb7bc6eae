// Stand-in for the native engine's host ("mainboard"): whether the engine is set up in this
// process and whether the SDK's meeting part is created; URL actions go to PTApp.
package com.belrozo.videobox.mainboard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTApp;

public class Mainboard {
    @Nullable
    private static Mainboard mainboard;

    private boolean initialized;
    private boolean sdkConfAppCreated;

    /** The engine host of this process. */
    @NonNull
    public static synchronized Mainboard getMainboard() {
        if (mainboard == null) {
            mainboard = new Mainboard();
        }
        return mainboard;
    }

    private Mainboard() {
    }

    /** Sets the engine up; the application does it once at start. */
    public synchronized void initialize() {
        initialized = true;
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    /** The meeting side tells when the SDK's meeting part is created or gone. */
    public synchronized void setSDKConfAppCreated(boolean created) {
        sdkConfAppCreated = created;
    }

    public synchronized boolean isSDKConfAppCreated() {
        return sdkConfAppCreated;
    }

    /** A meeting link for the engine to act on. */
    public void notifyUrlAction(@Nullable String url) {
        PTApp.getInstance().handleZoomWebUrl(url);
    }
}
