// Stand-in for the maker's UI library (us.zoom.androidlib): facts about the app that hosts the library.
package us.zoom.androidlib.utils;

import android.content.Context;

import androidx.annotation.NonNull;

public class ZmAppUtils {
    /** The package of the app the library runs in (the SDK's host app, or the app itself). */
    @NonNull
    public static String getHostPackageName(@NonNull Context context) {
        return context.getPackageName();
    }
}
