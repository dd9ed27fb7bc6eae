package com.belrozo.videobox;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.common.UnknownSchemeDialogTask;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.dataregion.MeetingUtils;

import us.zoom.androidlib.app.ForegroundTaskManager;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.ZmStringUtils;

/**
 * Joins the meeting a link names: the app scheme's "join?confno=N&pwd=P&uname=U" or a web link's
 * ".../j/N?pwd=P". With a meeting already on, returns to it.
 */
public class JoinByURLActivity extends ZMActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        // Only on first creation, so a recreated instance does not join a second time.
        if (savedInstanceState == null && uri != null) {
            if (ConfMgr.getInstance().isConfConnected()) {
                MeetingUtils.returnToConf(this);
            } else {
                long number = parseMeetingNumber(uri);
                // 0 is parseMeetingNumber's "no number".
                if (number != 0) {
                    String name = uri.getQueryParameter("uname");
                    ConfActivity.joinById(this, number, ConfActivity.getScreenName(),
                            uri.getQueryParameter("pwd"), name, false, false);
                } else {
                    // A link this version can't read: the next screen tells the user to update.
                    ForegroundTaskManager.getInstance().runInForeground(new UnknownSchemeDialogTask("unknown_scheme"));
                }
            }
        }
        // Finishes in every case; this screen shows nothing itself.
        finish();
    }

    /** The meeting number of a join link, or 0. */
    public static long parseMeetingNumber(@NonNull Uri uri) {
        // The confno query wins; the "/j/N" path is read only when it is missing or empty.
        String number = uri.getQueryParameter("confno");
        if (ZmStringUtils.isEmptyOrNull(number)) {
            java.util.List<String> segments = uri.getPathSegments();
            int j = segments.indexOf("j");
            // E.g. ".../j/123456789?pwd=x" gives "123456789"; a trailing "j" gives null.
            number = j >= 0 && j + 1 < segments.size() ? segments.get(j + 1) : null;
        }
        if (number == null) {
            return 0;
        }
        try {
            // Non-digits are stripped: "123-456-789" gives 123456789. No digits left, or more than
            // a long holds, throws and gives 0.
            return Long.parseLong(number.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
