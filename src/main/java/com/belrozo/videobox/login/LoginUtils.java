package com.belrozo.videobox.login;

import androidx.annotation.NonNull;

import com.belrozo.videobox.login.session.LoginManager;
import com.belrozo.videobox.ptapp.PTApp;

import us.zoom.androidlib.app.ZMActivity;

/** Steps between a sign-in and the home screen. */
public final class LoginUtils {
    private LoginUtils() {
    }

    /**
     * Before the home screen opens: the sign-in handlers are done, and the account's meeting list
     * is asked for so the meeting tab has it.
     */
    public static void prepareStartIM(@NonNull ZMActivity activity) {
        // The sign-in manager is released and drops its activity before the home screen opens.
        LoginManager.getInstance().release();
        LoginManager.getInstance().setActivity(null);
        // When there is no meeting helper, no meeting list is asked for.
        if (PTApp.getInstance().getMeetingHelper() != null) {
            PTApp.getInstance().getMeetingHelper().checkIfNeedToListUpcomingMeeting();
        }
    }
}
