/*
 * Keeps at most one delayed timeout per call id and invokes a caller's Callback when that delay
 * passes uncancelled. startTimeout records a TimeoutTask in timeoutTasks and posts a delayed
 * message on the task's own Handler; stopTimeout or stopAllTimeouts remove that message before
 * delivery. No timeout is started for an empty id, an id that already has a task, or a call that
 * CmmSIPCallManager reports as active.
 */
package com.belrozo.videobox.sip;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.belrozo.videobox.sip.server.CmmSIPCallItem;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;

import java.util.HashMap;

import us.zoom.androidlib.util.ZMLog;

public final class SipCallTimeoutHelper {

    private static final String TAG = "SipCallTimeoutHelper";

    /**
     * 60000 ms is 60 seconds, used by the two-argument startTimeout; SHORT_TIMEOUT_MS is 15
     * seconds for callers passing their own delay.
     */
    private static final long DEFAULT_TIMEOUT_MS = 60000;
    public static final long SHORT_TIMEOUT_MS = 15000;

    /**
     * Maps call id to its task; an entry stays after its timeout fires and leaves only through
     * stopTimeout or stopAllTimeouts.
     */
    private HashMap<String, TimeoutTask> timeoutTasks = new HashMap<>(4);

    public final void startTimeout(String callId, Callback callback) {
        startTimeout(callId, DEFAULT_TIMEOUT_MS, callback);
    }

    public final void startTimeout(String callId, long timeoutMs, Callback callback) {
        ZMLog.i(TAG, "[start], callId:%s", callId);
        // TextUtils.isEmpty treats null as empty, so a null id is ignored too.
        if (TextUtils.isEmpty(callId)) {
            return;
        }

        // An existing task is neither replaced nor rescheduled, so a repeat call does not extend
        // the delay; this also holds after the timeout fired, since firing leaves the entry in
        // place.
        if (timeoutTasks.containsKey(callId)) {
            return;
        }

        if (hasActiveCall(callId)) {
            return;
        }

        TimeoutTask task = new TimeoutTask(callId, callback);
        timeoutTasks.put(callId, task);

        // Example: startTimeout("a", SHORT_TIMEOUT_MS, cb) calls cb.onTimeout("a") about 15000 ms
        // later unless stopTimeout("a") runs first.
        task.schedule(timeoutMs);
    }

    private static boolean hasActiveCall(@NonNull String callId) {
        // False when the manager has no item for the id.
        CmmSIPCallItem item = CmmSIPCallManager.getInstance().getCallItem(callId);
        return item != null && item.isActive();
    }

    public final void stopTimeout(String callId) {
        ZMLog.i(TAG, "[stop], callId:%s", callId);
        if (TextUtils.isEmpty(callId)) {
            return;
        }

        TimeoutTask task = timeoutTasks.get(callId);
        if (task != null) {
            // Cancelling removes only a message not yet delivered; a timeout that already fired is
            // unaffected.
            task.cancel();
        }

        // Removing an unknown id changes nothing, so stopping an id twice has no further effect.
        timeoutTasks.remove(callId);
    }

    public final void stopAllTimeouts() {
        ZMLog.i(TAG, "[stopAll]");
        if (!timeoutTasks.isEmpty()) {

            for (String key : timeoutTasks.keySet()) {
                if (TextUtils.isEmpty(key)) {
                    return;
                }

                TimeoutTask task = timeoutTasks.get(key);
                if (task != null) {
                    task.cancel();
                }
            }
            // Clearing after the loop rather than inside it avoids changing the map while its key
            // set is being iterated.
            timeoutTasks.clear();
        }
    }

    public final class  TimeoutTask {
        public static final int STATE_PENDING = 0;
        private String callId;
        private Callback callback;
        /**
         * The no-argument Handler binds to the Looper of the thread creating the task, so
         * startTimeout needs a thread with a Looper, and onTimeout later runs on that same thread.
         */
        private Handler handler = new Handler() {
            @Override
            public final void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                ZMLog.i(TAG, "msg.what:%d", msg.what);
                switch(msg.what) {
                    case TimeoutTask.STATE_PENDING:
                        // Drops any further STATE_PENDING message queued on this handler before
                        // the callback runs.
                        handler.removeMessages(TimeoutTask.STATE_PENDING);
                        // With a null callback the timeout simply passes with only the log line.
                        if (callback != null) {
                            callback.onTimeout(callId);
                        }
                    default:
                }
            }
        };

        public TimeoutTask(String callId, Callback callback) {
            this.callId = callId;
            this.callback = callback;
        }

        public final void schedule(long timeoutMs) {
            // Handler delays count uptime, so time the device spends in deep sleep does not count
            // toward timeoutMs.
            handler.sendEmptyMessageDelayed(STATE_PENDING, timeoutMs);
        }

        public final void cancel() {
            handler.removeMessages(STATE_PENDING);
        }
    }

    public interface Callback {
        void onTimeout(String callId);
    }
}
