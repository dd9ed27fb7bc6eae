package com.belrozo.videobox.confapp.meeting.optimize;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.common.PerformanceConfig;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * Gathers participant events for a list screen: events coming close together are handed on as one
 * batch per action, a short while after the first, and a batch too large to patch in place is
 * handed on as one request to reload the whole list. Events arrive only between start and end.
 */
public class ZMConfPListUserEventPolicy {

    /** The list screen that takes the gathered events. */
    public interface CallBack {
        /** Reload everything; {@code force}: now rather than with the next refresh. */
        void onRefreshAll(boolean force);

        /** These users changed in the way {@code action} names. */
        void onSmallBatchUsers(int action, @Nullable Collection<String> nodeIds);

        /** Extra work for these users beyond refreshing their rows. */
        void onPerformExtraActionForUsers(int action, @Nullable Collection<String> nodeIds);
    }

    @NonNull
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * This maps each action to its user ids in arrival order. A user repeated for the same action
     * within one batch is kept once.
     */
    @NonNull
    private final Map<Integer, LinkedHashSet<String>> pending = new HashMap<>();
    @Nullable
    private CallBack mCallBack;
    private boolean started;

    @NonNull
    private final Runnable flushRunnable = new Runnable() {
        @Override
        public void run() {
            flush();
        }
    };

    public void setmCallBack(@Nullable CallBack callBack) {
        mCallBack = callBack;
    }

    public void start() {
        started = true;
    }

    /** Stops taking events and drops those not yet handed on. */
    public void end() {
        started = false;
        // This cancels a flush already posted, so nothing reaches the callback after end.
        handler.removeCallbacks(flushRunnable);
        pending.clear();
    }

    public void onReceiveUserEvent(int action, long userId) {
        if (!started) {
            return;
        }
        LinkedHashSet<String> ids = pending.get(action);
        if (ids == null) {
            ids = new LinkedHashSet<>();
            pending.put(action, ids);
        }
        ids.add(String.valueOf(userId));
        // The timer is posted when the map holds just this one id, as it does for the first event
        // after a flush. Later events ride on that timer, so a batch goes out delayThreeHundredMs
        // after its first event, not its last.
        if (pending.size() == 1 && ids.size() == 1) {
            handler.postDelayed(flushRunnable, PerformanceConfig.delayThreeHundredMs);
        }
    }

    private void flush() {
        CallBack callBack = mCallBack;
        // Events gathered with no callback set, or after end, are discarded rather than kept for
        // later.
        if (!started || callBack == null || pending.isEmpty()) {
            pending.clear();
            return;
        }
        // The batches are copied and cleared before the callback runs, so events it triggers start
        // a new batch instead of altering the map being iterated.
        Map<Integer, LinkedHashSet<String>> batches = new HashMap<>(pending);
        pending.clear();
        int total = 0;
        for (LinkedHashSet<String> ids : batches.values()) {
            total += ids.size();
        }
        // The count covers all actions together. For example, 15 joins and 10 leaves make 25; if
        // the limit is under 25, one reload replaces both batches.
        if (total > PerformanceConfig.sampleCountSmall) {
            callBack.onRefreshAll(false);
            return;
        }
        // HashMap order applies here, so the callback gets the actions in no fixed order. Ids
        // within one action keep their arrival order.
        for (Map.Entry<Integer, LinkedHashSet<String>> batch : batches.entrySet()) {
            callBack.onSmallBatchUsers(batch.getKey(), batch.getValue());
        }
    }
}
