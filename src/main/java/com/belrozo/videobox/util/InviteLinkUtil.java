/*
 * Reads the invite url from MeetingUtils and puts it on the system clipboard as plain text when
 * both the url and the clipboard are there. The boolean result says whether the copy happened.
 */
package com.belrozo.videobox.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import androidx.annotation.Nullable;

import com.belrozo.videobox.dataregion.MeetingUtils;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.ZmStringUtils;

/**
 * Copies the meeting's invite link to the clipboard.
 */
public final class InviteLinkUtil {

    private InviteLinkUtil() {
    }

    /** False when there is no link or no clipboard. */
    public static boolean copyInviteLink(@Nullable ZMActivity activity) {
        if (activity == null) {
            return false;
        }
        String url = MeetingUtils.getJoinMeetingUrlForInvite();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (ZmStringUtils.isEmptyOrNull(url) || clipboard == null) {
            return false;
        }
        // The url serves as both the clip's label and its text.
        clipboard.setPrimaryClip(ClipData.newPlainText(url, url));
        return true;
    }
}
