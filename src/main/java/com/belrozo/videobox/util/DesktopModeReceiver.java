/*
 * Listens for the platform's desktop-mode enter and exit broadcasts and forwards both to one
 * optional listener, which is not told which of the two happened. A caller sets the listener,
 * calls register with a Context, and later calls unregister with the same Context. A null Context
 * turns either call into a no-op.
 */
package com.belrozo.videobox.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.Nullable;

public class DesktopModeReceiver extends BroadcastReceiver {
    private static final String ENTER_ACTION = "android.app.action.ENTER_KNOX_DESKTOP_MODE";
    private static final String EXIT_ACTION = "android.app.action.EXIT_KNOX_DESKTOP_MODE";

    public interface KnoxModeListener {
        void onModeChanged();
    }

    @Nullable
    private KnoxModeListener listener = null;

    public final void setListener(@Nullable KnoxModeListener listener) {
        this.listener = listener;
    }

    public final void register(@Nullable Context context) {
        if (context == null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ENTER_ACTION);
        intentFilter.addAction(EXIT_ACTION);
        context.registerReceiver(this, intentFilter);
    }

    public final void unregister(@Nullable Context context) {
        if (context == null) {
            return;
        }
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, @Nullable Intent intent) {
        // A missing intent or an unset listener drops the broadcast. The listener is read when
        // each broadcast arrives, so one set after register still receives later changes.
        if (intent == null || listener == null) {
            return;
        }
        final String action = intent.getAction();
        if (ENTER_ACTION.equals(action)) {
            listener.onModeChanged();
        } else if (EXIT_ACTION.equals(action)) {
            listener.onModeChanged();
        }
    }
}
