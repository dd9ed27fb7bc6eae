// Stand-in for the maker's UI library (us.zoom.androidlib): the base activity of every screen.
// Keeps the stack of this process's activities, knows which one is in front, hands queued
// EventActions to the activity while it is resumed and runs ForegroundTasks waiting for it.
package us.zoom.androidlib.app;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.util.EventTaskManager;
import us.zoom.androidlib.util.IUIElement;

public class ZMActivity extends AppCompatActivity implements IUIElement {
    private static boolean hasActivityCreated;

    /** This process's activities from the bottom (index 0) to the top, created and not destroyed. */
    @NonNull
    private static final List<ZMActivity> activityStack = new ArrayList<>();

    /** The activity resumed last that has not been destroyed since. */
    @Nullable
    private static ZMActivity frontActivity;

    @Nullable
    private EventTaskManager eventTaskManager = new EventTaskManager(this);
    private boolean active;

    public static void setHasActivityCreated(boolean created) {
        hasActivityCreated = created;
    }

    public static boolean hasActivityCreated() {
        return hasActivityCreated;
    }

    @Nullable
    public static ZMActivity getFrontActivity() {
        return frontActivity;
    }

    public static int getInProcessActivityCountInStack() {
        return activityStack.size();
    }

    /** Index 0 is the bottom of the stack, count - 1 the top; null outside that range. */
    @Nullable
    public static ZMActivity getInProcessActivityInStackAt(int index) {
        if (index < 0 || index >= activityStack.size()) {
            return null;
        }
        return activityStack.get(index);
    }

    /** True when there is no activity or it has been destroyed. */
    public static boolean isActivityDestroyed(@Nullable Activity activity) {
        return activity == null || activity.isDestroyed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityStack.remove(this);
        activityStack.add(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
        frontActivity = this;
        activityStack.remove(this);
        activityStack.add(this);
        if (eventTaskManager != null) {
            eventTaskManager.setActive(true);
        }
        ForegroundTaskManager.getInstance().onActivityResumed(this);
    }

    @Override
    protected void onPause() {
        active = false;
        if (eventTaskManager != null) {
            eventTaskManager.setActive(false);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        active = false;
        activityStack.remove(this);
        if (frontActivity == this) {
            frontActivity = null;
        }
        if (eventTaskManager != null) {
            eventTaskManager.clear();
            eventTaskManager = null;
        }
        super.onDestroy();
    }

    /** True between onResume and onPause. */
    public boolean isActive() {
        return active;
    }

    /** Null once the activity is destroyed. */
    @Nullable
    public EventTaskManager getEventTaskManager() {
        return eventTaskManager;
    }

    @NonNull
    public EventTaskManager getNonNullEventTaskManagerOrThrowException() {
        if (eventTaskManager == null) {
            throw new NullPointerException("EventTaskManager of " + getClass().getName() + " is gone: the activity is destroyed");
        }
        return eventTaskManager;
    }

    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this activity. */
    public int zm_checkSelfPermission(@NonNull String permission) {
        return ContextCompat.checkSelfPermission(this, permission);
    }

    /**
     * Screens that take horizontal swipes for themselves turn off finishing by a swipe gesture.
     * These activities finish by no gesture of their own (only Back and finish()), so there is
     * nothing to turn off.
     */
    public void disableFinishActivityByGesture(boolean disable) {
    }
}
