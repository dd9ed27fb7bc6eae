package com.belrozo.videobox.view;

import android.os.Handler;

import androidx.annotation.Nullable;

/**
 * While a sector of the direction pad is held, sends a "keep moving" click (type 2) for the held
 * direction every 300 ms, until the pad removes the task from its handler.
 */
public class PieRepeatTask implements Runnable {

    private static final long REPEAT_INTERVAL_MS = 300;

    private int direction;
    @Nullable
    private Handler handler;
    @Nullable
    private FeccClickListener listener;

    public void init(int direction, @Nullable Handler handler, @Nullable FeccClickListener listener) {
        this.direction = direction;
        this.handler = handler;
        this.listener = listener;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    @Override
    public void run() {
        // A direction of 0 or below ends the repeating: the task returns without posting itself
        // again.
        if (direction <= 0) {
            return;
        }
        if (listener != null) {
            listener.onFeccClick(2, direction);
        }
        // With no handler the click is sent once and never repeats.
        if (handler != null) {
            handler.postDelayed(this, REPEAT_INTERVAL_MS);
        }
    }
}
