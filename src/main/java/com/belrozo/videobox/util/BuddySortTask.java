package com.belrozo.videobox.util;

import androidx.annotation.NonNull;

import com.belrozo.videobox.ptapp.ZoomMessengerUI;

/** The contacts' order changed: the contact lists read theirs again. */
final class BuddySortTask implements Runnable {
    @NonNull
    private final IpcHelper ipcHelper;

    BuddySortTask(@NonNull IpcHelper ipcHelper) {
        this.ipcHelper = ipcHelper;
    }

    @Override
    public void run() {
        // The update goes to every ZoomMessengerUI listener, not only the contact lists.
        ZoomMessengerUI.getInstance().dispatchBuddyListUpdated();
    }
}
