// Stand-in for the phone engine's assistant-app client (sip.client): while a room detection
// listens on the microphone, the phone's audio is held for it and released afterwards. Keeps that
// state in memory; the one-letter member names are the ones its callers use. No audio.
package com.belrozo.videobox.sip.client;

import androidx.annotation.NonNull;

public final class AssistantAppClientMgr {

    private static AssistantAppClientMgr instance;

    /** A room detection is (true) or is no longer (false) running. */
    private boolean detecting;
    /** The phone audio is held for the detection. */
    private boolean audioHeld;

    @NonNull
    public static synchronized AssistantAppClientMgr a() {
        if (instance == null) {
            instance = new AssistantAppClientMgr();
        }
        return instance;
    }

    /** Marks a room detection as running or finished. */
    public void c(boolean detecting) {
        this.detecting = detecting;
    }

    /** Gives the phone audio back. */
    public void i() {
        audioHeld = false;
    }

    /** Holds the phone audio while a detection runs. */
    public void j() {
        audioHeld = detecting;
    }
}
