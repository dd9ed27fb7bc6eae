/*
 * Builds the package address from the default cloud's web domain and a configured path, then hands
 * it to the shared DownloadManager. startDownload leaves a running download alone, while
 * restartDownload cancels and starts over.
 */
package com.belrozo.videobox.util;

import androidx.annotation.NonNull;

import com.belrozo.videobox.download.DownloadManager;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/** Starts the download of the app's newest package from the service's download address. */
public final class UpdateDownloader {
    private UpdateDownloader() {
    }

    @NonNull
    private static String packageUrl(@NonNull ZMActivity activity) {
        // Uses the default cloud's domain whichever vendor is chosen now.
        return "https://" + SsoUrlUtil.getWebDomain() + activity.getString(R.string.zm_config_update_package_path);
    }

    public static void startDownload(@NonNull ZMActivity activity) {
        DownloadManager manager = DownloadManager.getInstance(activity);
        // A second call while the manager is downloading does nothing.
        if (manager.getState() != DownloadManager.STATE_DOWNLOADING) {
            manager.startDownload(packageUrl(activity));
        }
    }

    /** After a failed download: from the start again. */
    public static void restartDownload(@NonNull ZMActivity activity) {
        DownloadManager manager = DownloadManager.getInstance(activity);
        // Cancels whatever the manager is doing before starting, without checking its state.
        manager.cancelDownload(activity);
        manager.startDownload(packageUrl(activity));
    }
}
