// Stand-in for the maker's UI library (us.zoom.androidlib): queues ForegroundTasks until an
// activity of this process that suits them is in front and resumed, then runs them with it.
package us.zoom.androidlib.app;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class ForegroundTaskManager {
    @Nullable
    private static ForegroundTaskManager instance;

    @NonNull
    private final Handler handler = new Handler(Looper.getMainLooper());
    @NonNull
    private final List<ForegroundTask> waiting = new ArrayList<>();

    @NonNull
    public static synchronized ForegroundTaskManager getInstance() {
        if (instance == null) {
            instance = new ForegroundTaskManager();
        }
        return instance;
    }

    /**
     * Queues the task and, on the main thread, runs it at once when the activity in front suits
     * it; otherwise it waits for the next suitable activity to resume. Any thread.
     */
    public void runInForeground(@NonNull ForegroundTask task) {
        synchronized (waiting) {
            if (!task.isMultipleInstancesAllowed()) {
                for (int i = waiting.size() - 1; i >= 0; i--) {
                    if (waiting.get(i).getName().equals(task.getName())) {
                        waiting.remove(i);
                    }
                }
            }
            waiting.add(task);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                runWaitingTasks(ZMActivity.getFrontActivity());
            }
        });
    }

    /** ZMActivity calls this from onResume; the tasks run once the resume is over. */
    void onActivityResumed(@NonNull final ZMActivity activity) {
        synchronized (waiting) {
            if (waiting.isEmpty()) {
                return;
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                runWaitingTasks(activity);
            }
        });
    }

    private void runWaitingTasks(@Nullable ZMActivity activity) {
        if (activity == null || !activity.isActive() || activity.isFinishing()
                || activity != ZMActivity.getFrontActivity()) {
            return;
        }
        String activityName = activity.getClass().getName();
        List<ForegroundTask> ready = new ArrayList<>();
        synchronized (waiting) {
            for (int i = 0; i < waiting.size(); i++) {
                ForegroundTask task = waiting.get(i);
                if (task.hasAnotherProcessAtFront() && !task.isOtherProcessSupported()) {
                    continue;
                }
                if (task.isValidActivity(activityName)) {
                    ready.add(task);
                    waiting.remove(i);
                    i--;
                }
            }
        }
        for (ForegroundTask task : ready) {
            task.run(activity);
        }
    }
}
