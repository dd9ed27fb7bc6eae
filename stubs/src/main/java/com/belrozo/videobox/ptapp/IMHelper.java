// Stand-in for the native engine's chat sign-in state: the chat side is signed on while the
// signed-in account's messenger is connected.
package com.belrozo.videobox.ptapp;

import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

public class IMHelper {

    public boolean isIMSignedOn() {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        return messenger != null && messenger.isConnectionGood();
    }
}
