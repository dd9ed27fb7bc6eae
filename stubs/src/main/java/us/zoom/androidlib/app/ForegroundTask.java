// Stand-in for the maker's UI library (us.zoom.androidlib): a piece of work that waits for a
// suitable activity of this process to be in front and then runs with it (see
// ForegroundTaskManager).
package us.zoom.androidlib.app;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ForegroundTask {
    @NonNull
    private final String name;

    /** A task without a name is known by its class name. */
    public ForegroundTask() {
        this(null);
    }

    public ForegroundTask(@Nullable String name) {
        this.name = name != null ? name : getClass().getName();
    }

    /** Tasks of one name are of one kind (see isMultipleInstancesAllowed). */
    @NonNull
    public String getName() {
        return name;
    }

    /** Whether the activity of this class name may run the task; any activity by default. */
    public boolean isValidActivity(@NonNull String activityName) {
        return true;
    }

    /** Whether the task may run while another process of the app has the front. */
    public boolean isOtherProcessSupported() {
        return true;
    }

    /** Whether another process of the app has the front at the moment; none by default. */
    public boolean hasAnotherProcessAtFront() {
        return false;
    }

    /** False keeps at most one waiting task of this name: a newer one replaces the one waiting. */
    public boolean isMultipleInstancesAllowed() {
        return true;
    }

    /** Runs on the main thread with the activity in front. */
    public abstract void run(@Nullable ZMActivity activity);
}
