// Stand-in for the maker's UI library (us.zoom.androidlib): reading optional configuration resources.
package us.zoom.androidlib.utils;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.Nullable;

public class ZmResourcesUtils {
    /** The string resource, or null when the context is missing or the resource is not defined. */
    @Nullable
    public static String getString(@Nullable Context context, int resId) {
        if (context == null) {
            return null;
        }
        try {
            return context.getString(resId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** The boolean resource, or the default when the context is missing or the resource is not defined. */
    public static boolean getBoolean(@Nullable Context context, int resId, boolean defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        try {
            return context.getResources().getBoolean(resId);
        } catch (Resources.NotFoundException e) {
            return defaultValue;
        }
    }
}
