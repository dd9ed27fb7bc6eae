// Stand-in for the maker's UI library (us.zoom.androidlib): whether images may be loaded for a context.
package us.zoom.androidlib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.Nullable;

public class ZmImageUtils {
    /**
     * Whether an image loader may start a load for the context: not for a missing context, nor
     * for one whose activity is finishing or destroyed.
     */
    public static boolean canLoadImage(@Nullable Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                Activity activity = (Activity) c;
                return !activity.isFinishing() && !activity.isDestroyed();
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return context != null;
    }
}
