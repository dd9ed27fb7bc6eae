// Stand-in for the maker's UI library (us.zoom.androidlib): what the platform can do for the app.
package us.zoom.androidlib.utils;

import android.content.Context;
import android.os.Build;

import androidx.annotation.Nullable;

public class ZmIntentUtils {
    /** Screen sharing needs MediaProjection (Android L and later) and its system service. */
    public static boolean isSupportShareScreen(@Nullable Context context) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        return context.getSystemService(Context.MEDIA_PROJECTION_SERVICE) != null;
    }
}
