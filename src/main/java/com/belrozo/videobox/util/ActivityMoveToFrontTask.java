package com.belrozo.videobox.util;

import androidx.annotation.NonNull;

import com.belrozo.videobox.PTService;

/** The meeting screen came to the front: the app's running notice is no longer needed. */
final class ActivityMoveToFrontTask implements Runnable {
    @NonNull
    private final IpcHelper ipcHelper;

    ActivityMoveToFrontTask(@NonNull IpcHelper ipcHelper) {
        this.ipcHelper = ipcHelper;
    }

    @Override
    public void run() {
        // Only the notification is removed, through the service's action. Nothing else changes
        // when the screen comes to the front.
        ServiceHelper.handleServiceAction(PTService.ACTION_REMOVE_NOTIFICATION);
    }
}
