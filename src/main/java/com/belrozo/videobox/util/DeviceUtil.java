package com.belrozo.videobox.util;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.Nullable;

/** Screen-size and orientation checks that choose between phone and tablet layouts. */
public final class DeviceUtil {
    private DeviceUtil() {
    }

    /** A large or extra-large screen: dialogs over the current screen instead of new screens. */
    public static boolean isLargeScreen(@Nullable Context context) {
        if (context == null) {
            return false;
        }
        // Only the size bits are compared. UNDEFINED (0), SMALL and NORMAL fall below LARGE.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** A tablet: at least 600 dp on the short side. */
    public static boolean isTablet(@Nullable Context context) {
        // smallestScreenWidthDp does not change with rotation, so the answer stays the same in
        // landscape.
        return context != null && context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLandscape(@Nullable Context context) {
        return context != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The conversation with oneself (My Notes): its session id is the user's own chat address. */
    public static boolean isMyNotesSession(@Nullable String sessionId) {
        com.belrozo.videobox.ptapp.mm.ZoomMessenger messenger = com.belrozo.videobox.ptapp.PTApp.getInstance().getZoomMessenger();
        // Without a messenger there is no My Notes. The session id must equal the own jid exactly.
        return messenger != null && sessionId != null && sessionId.equals(messenger.getMyJid());
    }
}
