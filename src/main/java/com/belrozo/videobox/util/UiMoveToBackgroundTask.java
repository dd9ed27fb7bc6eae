package com.belrozo.videobox.util;

import androidx.annotation.NonNull;

import com.belrozo.videobox.PTService;

/** The app's screens went to the background: its running notice shows. */
final class UiMoveToBackgroundTask implements Runnable {
    @NonNull
    private final IpcHelper ipcHelper;

    UiMoveToBackgroundTask(@NonNull IpcHelper ipcHelper) {
        this.ipcHelper = ipcHelper;
    }

    @Override
    public void run() {
        // Goes through the app's service, with its show-notification action, rather than posting
        // the notice here.
        ServiceHelper.handleServiceAction(PTService.ACTION_SHOW_NOTIFICATION);
    }
}
