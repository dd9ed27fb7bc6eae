// Stand-in for the maker's UI library (us.zoom.androidlib): running work off the calling thread.
package us.zoom.androidlib.utils;

import androidx.annotation.NonNull;

public class ZmThreadUtils {
    /** Starts the task on a new thread of its own. */
    public static void runOnNewThread(@NonNull Runnable task) {
        new Thread(task).start();
    }
}
