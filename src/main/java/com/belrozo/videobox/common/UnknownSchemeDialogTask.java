package com.belrozo.videobox.common;

import com.belrozo.videobox.IntegrationActivity;
import com.belrozo.videobox.JoinByURLActivity;
import com.belrozo.videobox.LauncherActivity;
import com.belrozo.videobox.fragment.MessageDialogFragment;

import us.zoom.androidlib.app.ForegroundTask;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.videomeetings.R;

/**
 * Foreground task that tells the user an update is needed when a scheme is not recognised.
 */
public class UnknownSchemeDialogTask extends ForegroundTask {
    private final static String TAG = "ZMShowUnknowSchemeDialog";

    public UnknownSchemeDialogTask(String uniqueTaskId) {
        super(uniqueTaskId);
    }

    /**
     * Returns false for the launcher (the welcome screen), integration and join-by-URL screens, so the dialog
     * waits for another activity.
     */
    @Override
    public boolean isValidActivity(String clsName) {
        // if the current activity is one of these, don't show the schema unknown error
        return !(LauncherActivity.class.getName().equals(clsName)
                || IntegrationActivity.class.getName().equals(clsName)
                || JoinByURLActivity.class.getName().equals(clsName));
    }

    /**
     * The task runs only in this process.
     */
    @Override
    public boolean isOtherProcessSupported() {
        return false;
    }

    /**
     * Only one pending instance is kept, so repeated triggers show a single dialog.
     */
    @Override
    public boolean isMultipleInstancesAllowed() {
        return false;
    }

    @Override
    public void run(ZMActivity zmActivity) {
        ZMLog.d(TAG, "run");
        // Shows an update-required title and message through the activity's fragment manager.
        MessageDialogFragment.show(zmActivity.getSupportFragmentManager(), R.string.zm_title_update_required_62061, R.string.zm_alert_update_latest_version_156645);
    }

}
