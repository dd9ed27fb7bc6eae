// Stand-in for the maker's UI library (us.zoom.androidlib): holds EventActions for one screen
// element and hands them to it on the main thread while it is active (resumed), queueing them
// while it is not.
package us.zoom.androidlib.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * The host (ZMActivity, ZMFragment, ZMDialogFragment ...) makes one with itself as the element,
 * calls {@link #setActive(boolean)} from its resume and pause, and {@link #clear()} when it is
 * destroyed.
 * <ul>
 * <li>{@code push}: runs the action at once when called on the main thread while the element is
 * active; otherwise queues it.</li>
 * <li>{@code pushLater}: always queues it, to run on a later turn of the main loop, once the
 * element is active.</li>
 * </ul>
 * A named action replaces a queued action of the same name, so only the latest one runs.
 * Queued actions run in the order they were queued.
 */
public class EventTaskManager {
    @NonNull
    private final IUIElement element;
    @NonNull
    private final Handler handler = new Handler(Looper.getMainLooper());
    @NonNull
    private final List<Task> queue = new ArrayList<>();
    private boolean active;
    private boolean drainPosted;

    private static final class Task {
        @Nullable
        final String name;
        @NonNull
        final EventAction action;

        Task(@Nullable String name, @NonNull EventAction action) {
            this.name = name;
            this.action = action;
        }
    }

    private final Runnable drain = new Runnable() {
        @Override
        public void run() {
            synchronized (EventTaskManager.this) {
                drainPosted = false;
            }
            runQueued();
        }
    };

    public EventTaskManager(@NonNull IUIElement element) {
        this.element = element;
    }

    /** Called by the host when it resumes (true) and pauses (false); resuming runs what is queued. */
    public void setActive(boolean active) {
        synchronized (this) {
            this.active = active;
        }
        if (active) {
            schedule();
        }
    }

    /** Drops everything queued; the host calls it when it is destroyed. */
    public synchronized void clear() {
        queue.clear();
        handler.removeCallbacks(drain);
        drainPosted = false;
    }

    public void push(@NonNull EventAction action) {
        push(action.getName(), action);
    }

    public void push(@Nullable String name, @NonNull EventAction action) {
        boolean runNow;
        synchronized (this) {
            runNow = active && queue.isEmpty() && Looper.myLooper() == Looper.getMainLooper();
            if (!runNow) {
                enqueue(name, action);
            }
        }
        if (runNow) {
            action.run(element);
        } else {
            schedule();
        }
    }

    public void pushLater(@NonNull EventAction action) {
        pushLater(action.getName(), action);
    }

    public void pushLater(@Nullable String name, @NonNull EventAction action) {
        synchronized (this) {
            enqueue(name, action);
        }
        schedule();
    }

    private void enqueue(@Nullable String name, @NonNull EventAction action) {
        if (name != null) {
            for (int i = 0; i < queue.size(); i++) {
                if (name.equals(queue.get(i).name)) {
                    queue.remove(i);
                    break;
                }
            }
        }
        queue.add(new Task(name, action));
    }

    private void schedule() {
        synchronized (this) {
            if (!active || queue.isEmpty() || drainPosted) {
                return;
            }
            drainPosted = true;
        }
        handler.post(drain);
    }

    private void runQueued() {
        while (true) {
            Task task;
            synchronized (this) {
                if (!active || queue.isEmpty()) {
                    return;
                }
                task = queue.remove(0);
            }
            task.action.run(element);
        }
    }
}
